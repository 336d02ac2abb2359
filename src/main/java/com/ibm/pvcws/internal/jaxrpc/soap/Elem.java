package com.ibm.pvcws.internal.jaxrpc.soap;

import com.ibm.pvcws.internal.jaxp.namespace.NSDecl;
import com.ibm.pvcws.internal.jaxp.util.Attribute;
import com.ibm.pvcws.internal.jaxp.util.AttributesImpl;
import com.ibm.pvcws.internal.util.XMLSpecialCharacterEncoder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.xml.sax.SAXException;

/**
 * An element of a SOAP message tree, with its attributes, namespace declarations and children.
 * Text children are Text elements, which have no name. An element without a name holds a
 * document: only its children are written.
 */
public class Elem {

    public QName qName;
    public Vector children = new Vector();
    private Elem parent;
    private Vector nsDecls;
    private Vector attributes = new Vector();

    public Elem(QName qName, Elem parent) {
        this(qName, parent, null);
    }

    public Elem(QName qName, Elem parent, Vector nsDecls) {
        this.qName = qName;
        this.parent = parent;
        this.nsDecls = nsDecls != null ? nsDecls : new Vector();
    }

    public QName getQName() {
        return qName;
    }

    public Elem getParent() {
        return parent;
    }

    public void addChild(Elem child) {
        addChild(child, true);
    }

    /**
     * Appends the child; when setParent is true this element becomes its parent, otherwise the
     * child keeps the parent that it was made with.
     */
    public void addChild(Elem child, boolean setParent) {
        children.addElement(child);
        if (setParent) {
            child.parent = this;
        }
    }

    public void insertChildAt(Elem child, int index) {
        children.insertElementAt(child, index);
        child.parent = this;
    }

    /**
     * @return the child at index, or null when there is none
     */
    public Elem getChild(int index) {
        return index >= 0 && index < children.size() ? (Elem) children.elementAt(index) : null;
    }

    /**
     * @return the first child whose namespace and local part equal name's, or null
     */
    public Elem getChild(QName name) {
        for (int i = 0; i < children.size(); i++) {
            Elem child = (Elem) children.elementAt(i);
            if (child.qName != null && child.qName.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return the first child with this local part, whatever its namespace, or null
     */
    public Elem getChild(String localPart) {
        for (int i = 0; i < children.size(); i++) {
            Elem child = (Elem) children.elementAt(i);
            if (child.qName != null && child.qName.getLocalPart().equals(localPart)) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return the children, or null when there are none
     */
    public Enumeration getChildren() {
        return children.isEmpty() ? null : children.elements();
    }

    public int getNbrChildren() {
        return children.size();
    }

    /**
     * @param skipBlankText whether Text children of white space only are left out of the count
     */
    public int getNbrChildren(boolean skipBlankText) {
        int n = 0;
        for (int i = 0; i < children.size(); i++) {
            if (!skipBlankText || !((Elem) children.elementAt(i)).isEmptyTextElem()) {
                n++;
            }
        }
        return n;
    }

    /**
     * @return whether this is a Text of white space only
     */
    public boolean isEmptyTextElem() {
        return this instanceof Text && ((Text) this).isAllSpaces();
    }

    public void addAttribute(Attribute attribute) {
        attributes.addElement(attribute);
    }

    public void addAttributes(AttributesImpl attrs) {
        for (int i = 0; i < attrs.attributes.size(); i++) {
            addAttribute((Attribute) attrs.attributes.elementAt(i));
        }
    }

    /**
     * @return the attribute whose namespace and local part equal name's, or null
     */
    public Attribute getAttribute(QName name) {
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attr = (Attribute) attributes.elementAt(i);
            if (attr.qName.equals(name)) {
                return attr;
            }
        }
        return null;
    }

    public void addNSDecl(NSDecl nsDecl) {
        nsDecls.addElement(nsDecl);
    }

    public Enumeration getNSDecls() {
        return nsDecls.elements();
    }

    public String toXMLString(boolean indent) throws SAXException {
        return toXMLString(indent, true);
    }

    /**
     * Writes this element and its subtree as XML. Every name gets a prefix declared for its
     * namespace; text is written as it stands, attribute values escaped.
     *
     * @param indent whether child elements go on lines of their own, indented
     * @param inScopeNSDecls whether the namespace declarations in scope from the ancestors are
     *            written too, so that the text stands alone with QName values resolvable
     */
    public String toXMLString(boolean indent, boolean inScopeNSDecls) throws SAXException {
        Hashtable scope = new Hashtable();
        scope.put("xml", NSDecl.xmlNS.getURL());
        scope.put("", "");
        Vector inherited = new Vector();
        if (inScopeNSDecls) {
            for (Elem e = parent; e != null; e = e.parent) {
                inherited.insertElementAt(e.nsDecls, 0);
            }
        }
        StringBuffer sb = new StringBuffer();
        write(sb, scope, inherited, indent ? "\n" : null, new int[1]);
        return sb.toString();
    }

    private void write(StringBuffer sb, Hashtable outer, Vector inherited, String lineStart, int[] madeUp)
        throws SAXException {
        if (this instanceof Text) {
            sb.append(((Text) this).getValue());
            return;
        }
        if (qName == null) {
            writeChildren(sb, outer, lineStart, madeUp);
            return;
        }
        Hashtable scope = (Hashtable) outer.clone();
        StringBuffer decls = new StringBuffer();
        for (int i = 0; i < inherited.size(); i++) {
            declareAll((Vector) inherited.elementAt(i), scope, decls, false);
        }
        declareAll(nsDecls, scope, decls, true);
        String tag = prefixed(qName, true, scope, decls, madeUp);
        StringBuffer attrs = new StringBuffer();
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attr = (Attribute) attributes.elementAt(i);
            attrs.append(' ').append(prefixed(attr.qName, false, scope, decls, madeUp)).append("=\"")
                .append(XMLSpecialCharacterEncoder.encodeString(attr.value == null ? "" : attr.value)).append('"');
        }
        sb.append('<').append(tag).append(decls).append(attrs);
        if (children.isEmpty()) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        writeChildren(sb, scope, lineStart, madeUp);
        sb.append("</").append(tag).append('>');
    }

    private void writeChildren(StringBuffer sb, Hashtable scope, String lineStart, int[] madeUp) throws SAXException {
        boolean elementsOnly = lineStart != null;
        for (int i = 0; elementsOnly && i < children.size(); i++) {
            Elem child = (Elem) children.elementAt(i);
            elementsOnly = !(child instanceof Text) || child.isEmptyTextElem();
        }
        String childLine = qName == null ? lineStart : elementsOnly ? lineStart + "  " : null;
        for (int i = 0; i < children.size(); i++) {
            Elem child = (Elem) children.elementAt(i);
            if (elementsOnly && child instanceof Text) {
                continue;
            }
            if (elementsOnly && (qName != null || i > 0)) {
                sb.append(childLine);
            }
            child.write(sb, scope, new Vector(), childLine, madeUp);
        }
        if (elementsOnly && qName != null) {
            sb.append(lineStart);
        }
    }

    /**
     * Binds each declaration in scope, writing those that change what is in scope or, when
     * always is true, all of them.
     */
    private static void declareAll(Vector decls, Hashtable scope, StringBuffer out, boolean always) {
        for (int i = 0; i < decls.size(); i++) {
            NSDecl decl = (NSDecl) decls.elementAt(i);
            String prefix = decl.getPrefix() == null ? "" : decl.getPrefix();
            String uri = decl.getURL() == null ? "" : decl.getURL();
            if (prefix.equals("xml") || (!always && uri.equals(scope.get(prefix)))
                || (prefix.length() > 0 && uri.length() == 0)) {
                continue;
            }
            declare(prefix, uri, scope, out);
        }
    }

    /** Declares prefix on the element being written, in place of an earlier declaration of it there. */
    private static void declare(String prefix, String uri, Hashtable scope, StringBuffer out) {
        scope.put(prefix, uri);
        String attr = prefix.length() == 0 ? " xmlns=\"" : " xmlns:" + prefix + "=\"";
        int at = out.indexOf(attr);
        if (at >= 0) {
            out.delete(at, out.indexOf("\"", at + attr.length()) + 1);
        }
        out.append(attr).append(XMLSpecialCharacterEncoder.encodeString(uri)).append('"');
    }

    /**
     * The name as written: a prefix in scope for its namespace, else its own prefix, else a
     * made-up one, declared on this element when it is not in scope yet. An attribute never
     * takes the default namespace.
     */
    private String prefixed(QName name, boolean isElement, Hashtable scope, StringBuffer decls, int[] madeUp) {
        String uri = name.getNamespaceURI();
        String local = name.getLocalPart();
        if (uri.length() == 0) {
            if (isElement && !"".equals(scope.get(""))) {
                declare("", "", scope, decls);
            }
            return local;
        }
        String own = name.getPrefix();
        if (uri.equals(scope.get(own)) && (isElement || own.length() > 0)) {
            return own.length() == 0 ? local : own + ":" + local;
        }
        for (Enumeration e = scope.keys(); e.hasMoreElements();) {
            String prefix = (String) e.nextElement();
            if (uri.equals(scope.get(prefix)) && (isElement || prefix.length() > 0)) {
                return prefix.length() == 0 ? local : prefix + ":" + local;
            }
        }
        String prefix = own;
        while (prefix.length() == 0 || scope.containsKey(prefix)) {
            prefix = "ns" + (++madeUp[0]);
        }
        declare(prefix, uri, scope, decls);
        return prefix + ":" + local;
    }
}

/*
 * Parses SOAP or plain XML bytes with a namespace-aware SAX parser and builds an Elem tree from
 * them. parse fills a new Message and registers the Envelope on it when that element arrives.
 * parseElem fills an unnamed holder Elem and returns the holder's first child. During a parse, a
 * stack keeps the open elements, with the holder at the bottom. Prefix mappings collected just
 * before a start tag are handed to that element's node. Adjacent character chunks are merged into
 * one Text child. startDocument must run before the other callbacks, because it creates the stack.
 */
package com.ibm.pvcws.internal.jaxrpc.soap.sax;

import com.ibm.pvcws.internal.jaxp.namespace.NSDecl;
import com.ibm.pvcws.internal.jaxp.util.AttributesImpl;
import com.ibm.pvcws.internal.jaxrpc.soap.Body;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Envelope;
import com.ibm.pvcws.internal.jaxrpc.soap.Fault;
import com.ibm.pvcws.internal.jaxrpc.soap.Header;
import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.internal.trace.Logger;
import com.ibm.pvcws.internal.trace.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Document Handler implementation used to construct a SOAP message
 *
 */
public class MessageContentHandler extends DefaultHandler {

    /**
     * The root holder, which receives the top-level element as its child; it stays at the bottom
     * of the stack for the whole parse.
     */
    private Elem _msg = null;
    /**
     * The stack of open elements; it is null outside a parse, between endDocument and the next
     * startDocument.
     */
    private Stack nodes = null;
    /**
     * Declarations reported since the last start tag; null when there are none.
     */
    private Vector nsDecls = null;

    /**
     * Static, so the warning about the unsupported feature is logged at most once for every parse
     * in the process.
     */
    private static boolean dspLogOnce = true;

    public MessageContentHandler() {
        super();
    }

    MessageContentHandler(Elem msg) {
        _msg = msg;
    }

    /*
     * Turn off resolution of external entities; parsers that do not know
     * these features are left as they are.
     */
    private static void disableExternalEntities(SAXParserFactory parserFactory) {
        try {
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
        }
    }

    static public Message parse(byte[] bytes, String encoding) throws IOException, ParserConfigurationException, SAXException {

        ByteArrayInputStream insBA = new ByteArrayInputStream(bytes);

        // Use the default (non-validating) parser
        SAXParserFactory parserFactory = null;
        // Any failure while creating or configuring the factory is only logged, and parsing
        // continues with whatever settings took effect.
        try {
            // Ask for a name space aware factory
            parserFactory = SAXParserFactory.newInstance();
            try {
                // Asks for xmlns attributes to be reported in their own namespace URI. Parsers
                // that do not know or do not support this feature only log a warning.
                parserFactory.setFeature("http://xml.org/sax/features/xmlns-uris", true);
            } catch (SAXException saxe) {
                if (dspLogOnce) {
                    Logger.log(2, Messages.getString("2036"));
                    dspLogOnce = false;
                }
            }
            disableExternalEntities(parserFactory);
            // Namespace awareness makes the parser pass real namespace URIs to startElement and
            // report prefix mappings; the QName comparisons in startElement depend on both.
            parserFactory.setNamespaceAware(true);
        } catch (Exception e) {
            Logger.log(1, Messages.getString("2010"));
        }

        SAXParser parser = parserFactory.newSAXParser();
        if (parser == null) {
            throw new SAXException(Messages.getString("2010"));
        }

        InputSource inSource = new InputSource(insBA);
        if (encoding != null) {
            inSource.setEncoding(encoding);
        }

        Message msg = new Message(); // create SOAP message object model

        // Add namespace declaration for xml
        msg.addNSDecl(NSDecl.xmlNS);

        // Create the handler and parse the xml; effectively the msg object gets updated.
        MessageContentHandler handler = new MessageContentHandler(msg);
        // The handler's callbacks build the tree inside msg as the parse proceeds.
        parser.parse(inSource, handler);

        insBA.close();
        return msg;
    }

    static public Elem parseElem(byte[] bytes, String encoding) throws IOException, ParserConfigurationException, SAXException {
        ByteArrayInputStream insBA = new ByteArrayInputStream(bytes);

        // Use the default (non-validating) parser
        SAXParserFactory parserFactory = null;
        try {
            // Ask for a name space aware factory
            parserFactory = SAXParserFactory.newInstance();
            disableExternalEntities(parserFactory);
            parserFactory.setNamespaceAware(true);
        } catch (Exception e) {
            Logger.log(1, Messages.getString("2010"));
        }
        SAXParser parser = parserFactory.newSAXParser();
        if (parser == null) {
            throw new SAXException(Messages.getString("2010"));
        }

        InputSource inSource = new InputSource(insBA);
        if (encoding != null) {
            inSource.setEncoding(encoding);
        }

        Elem msg = new Elem(null, null); // create document holder

        MessageContentHandler handler = new MessageContentHandler(msg);
        parser.parse(inSource, handler);

        insBA.close();
        // Only the document element is returned; the holder is discarded.
        return msg.getChild(0);
    }

    public void setElem(Elem elem) {
        _msg = elem;
    }

    public Elem getElem() {
        return _msg;
    }

    private Elem curNode() {
        return (Elem) nodes.peek();
    }

    private QName curQName() {
        return ((Elem) nodes.peek()).getQName();
    }

    /*
     * @see ContentHandler#startDocument
     */
    public void startDocument() throws SAXException {
        // The root is pushed first so that the top-level element has a parent.
        nodes = new Stack();
        nodes.push(_msg);
    }

    /*
     * @see ContentHandler#endDocument
     */
    public void endDocument() throws SAXException {
        // After a well-formed document, the root holder is the only entry left on the stack.
        nodes.pop();
        nodes = null;
    }

    /*
     * @see ContentHandler#startElement
     */
    public void startElement(String namespaceURI, String localPart, String qName, org.xml.sax.Attributes attrs) throws SAXException {

        // A namespace-aware parser passes an empty string for an unqualified element, so null
        // means the parser is not namespace aware.
        if (namespaceURI == null) {
            throw new IllegalArgumentException(Messages.getString("2011"));
        }

        Elem node = null;
        Elem parent = curNode();
        QName name = new QName(namespaceURI, localPart);

        // An Envelope is accepted only when the root is a Message, so parseElem on a SOAP envelope
        // ends with a SAXException.
        if (name.equals(Message.envelopeName)) {
            node = new Envelope(parent, nsDecls);
            if (!(_msg instanceof Message)) {
                throw new SAXException(Messages.getString("2012"));
            }
            Message mesg = (Message) _msg;
            mesg.setEnvelope((Envelope) node);
        } else if (name.equals(Message.headerName)) {
            node = new Header(parent, nsDecls);
        } else if (name.equals(Message.bodyName)) {
            node = new Body(parent, nsDecls);
        } else if (name.equals(Message.faultName)) {
            node = new Fault(parent, nsDecls);
        } else {
            node = new Elem(name, parent, nsDecls);
        }

        // Clearing the pending declarations here ties them to this element alone; declarations for
        // a descendant then start a new Vector.
        nsDecls = null;

        AttributesImpl attrsImpl = new AttributesImpl(attrs, node);
        node.addAttributes(attrsImpl);
        // The node is attached to its parent before it is pushed, so its own children and text
        // attach beneath it.
        parent.addChild(node);
        nodes.push(node);
    }

    /*
     * @see ContentHandler#endElement
     */
    public void endElement(String namespaceURI, String localPart, String qName) throws SAXException {

        if (namespaceURI == null) {
            throw new IllegalArgumentException(Messages.getString("2013"));
        }
        QName current = curQName();
        // The closing tag must match the element on top of the stack by local name and namespace
        // URI; a mismatch aborts the parse.
        if (current.getLocalPart().equals(localPart) && current.getNamespaceURI().equals(namespaceURI)) {
            nodes.pop();
        } else {
            throw new SAXException(Messages.getString("2014"));
        }
    }

    /*
     * @see ContentHandler#processingInstruction
     */
    public void processingInstruction(String target, String data) throws SAXException {
        // Any processing instruction in the content rejects the whole message.
        throw new SAXException(Messages.getString("2015"));
    }

    /*
     * @see ContentHandler#startPrefixMapping
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (nsDecls == null) {
            nsDecls = new Vector();
        }
        NSDecl nameSpaceDecl = new NSDecl(prefix, uri);
        nsDecls.addElement(nameSpaceDecl);
    }

    /*
     * @see ContentHandler#endPrefixMapping
     */
    public void endPrefixMapping(java.lang.String prefix) {
        // do nothing
    }

    /*
     * @see ContentHandler#characters
     */
    public void characters(char[] cdata, int start, int length) throws SAXException {
        if (length <= 0) {
            // do nothing for a zero-length string
            return;
        }

        // SAX may split one text run across several calls. For example, "ab" and then "cd" both go
        // into a single Text holding "abcd", because the second chunk is appended to the last
        // child of the current element.
        Elem last = curNode().getChild(curNode().getNbrChildren() - 1);
        if (last != null && last instanceof Text) {
            ((Text) last).append(cdata, start, length);
        } else {
            Text text = new Text(cdata, start, length, curNode());
            curNode().addChild(text);
        }
    }

    /*
     * @see ContentHandler#ignorableWhitespace
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        // Ignorable whitespace is kept as text, the same as ordinary character data.
        characters(ch, start, length);
    }
}

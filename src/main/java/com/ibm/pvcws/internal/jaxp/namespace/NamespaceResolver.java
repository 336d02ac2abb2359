package com.ibm.pvcws.internal.jaxp.namespace;

import com.ibm.pvcws.internal.jaxrpc.soap.Elem;

import java.util.Enumeration;

import javax.xml.namespace.QName;

/**
 * Resolves prefixed names against the namespace declarations in scope at an element.
 */
public class NamespaceResolver {

    /**
     * Splits prefix:local and resolves the prefix through the declarations of elem and its
     * ancestors. An unprefixed name takes the default namespace in scope only when useDefaultNS
     * is true. An unknown prefix throws IllegalArgumentException.
     */
    public static QName createQName(String name, boolean useDefaultNS, Elem elem) {
        name = name.trim();
        int colon = name.indexOf(':');
        String prefix = colon < 0 ? "" : name.substring(0, colon);
        String localPart = name.substring(colon + 1);
        if (prefix.length() == 0 && !useDefaultNS) {
            return new QName(localPart);
        }
        for (Elem e = elem; e != null; e = e.getParent()) {
            Enumeration decls = e.getNSDecls();
            while (decls.hasMoreElements()) {
                NSDecl decl = (NSDecl) decls.nextElement();
                if (decl.getPrefix().equals(prefix)) {
                    return new QName(decl.getURL(), localPart, prefix);
                }
            }
        }
        if (prefix.length() == 0) {
            return new QName(localPart);
        }
        throw new IllegalArgumentException("Unknown namespace prefix: " + prefix);
    }
}

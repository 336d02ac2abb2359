package com.ibm.pvcws.internal.jaxp.util;

import com.ibm.pvcws.internal.jaxrpc.soap.Elem;

import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * The attributes that a SAX parser reports for an element, as Attribute objects.
 */
public class AttributesImpl {

    public Vector attributes = new Vector();

    public AttributesImpl(org.xml.sax.Attributes attrs, Elem elem) {
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            attributes.addElement(new Attribute(new QName(attrs.getURI(i), attrs.getLocalName(i)), attrs.getValue(i)));
        }
    }
}

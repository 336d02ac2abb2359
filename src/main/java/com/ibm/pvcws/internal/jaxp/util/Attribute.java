package com.ibm.pvcws.internal.jaxp.util;

import javax.xml.namespace.QName;

/**
 * An attribute of an element: its name and its value, unescaped.
 */
public class Attribute {

    public QName qName;
    public String value;

    public Attribute(QName qName, String value) {
        this.qName = qName;
        this.value = value;
    }
}

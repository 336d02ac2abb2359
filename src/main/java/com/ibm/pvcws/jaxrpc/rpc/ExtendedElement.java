/*
 * Extends Element with a TypeProxy code and an attribute flag, always passing Type.STRING to the
 * superclass so the real type is held in typeProxyValue. The six-argument constructor accepts
 * codes 10 through 19 (QNAME to BOOLEAN) and records isAttribute; the five-argument one accepts
 * only QNAME, ELEM or CUSTOM and always sets isAttribute false.
 */
package com.ibm.pvcws.jaxrpc.rpc;

import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;

public class ExtendedElement extends Element {
    /**
     * No constructed object keeps -1, since each constructor either copies the proxy's code or
     * throws.
     */
    public int typeProxyValue = -1;
    public boolean isAttribute = false;

    public ExtendedElement(QName qname,
                           int minOccurs,
                           int maxOccurs,
                           boolean nillable,
                           TypeProxy typeProxy,
                           boolean isAttribute)
                           throws IllegalArgumentException{
        // A null typeProxy throws NullPointerException on the check below, after the superclass
        // constructor has already run.
        super(qname, Type.STRING, minOccurs, maxOccurs, nillable);

        if ((typeProxy.value < TypeProxy.QNAME.value) || (typeProxy.value > TypeProxy.BOOLEAN.value)) {
            // only QNAME through BOOLEAN are accepted here
            throw new IllegalArgumentException("value must be greater than 10 and less than 20");
        }

        this.typeProxyValue = typeProxy.value;
        this.isAttribute = isAttribute;
    }

    public ExtendedElement(QName name,
                           int minOccurs,
                           int maxOccurs,
                           boolean nillable,
                           TypeProxy typeProxy)
                           throws IllegalArgumentException{
        super(name, Type.STRING, minOccurs, maxOccurs, nillable);

        // For example CUSTOM (20) passes here, while STRING (12) throws.
        if ((typeProxy.value != TypeProxy.QNAME.value) && (typeProxy.value != TypeProxy.ELEM.value) && (typeProxy.value != TypeProxy.CUSTOM.value)) {
            // only QNAME, ELEM and CUSTOM are accepted here
            throw new IllegalArgumentException("value must be either 10 or 11");
        }

        this.typeProxyValue = typeProxy.value;
        this.isAttribute = false;
    }

}

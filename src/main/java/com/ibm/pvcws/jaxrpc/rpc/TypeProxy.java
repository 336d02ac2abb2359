/*
 * Defines eleven fixed instances with codes 10 through 20. ExtendedElement range-checks these
 * codes, so the numbering order is significant.
 */
package com.ibm.pvcws.jaxrpc.rpc;

/**
 * TypeProxy is a typesafe enumeration
 */
public class TypeProxy {

    final public static TypeProxy QNAME = new TypeProxy(10);
    final public static TypeProxy ELEM = new TypeProxy(11);
    final public static TypeProxy STRING = new TypeProxy (12);
    final public static TypeProxy INT = new TypeProxy(13);
    final public static TypeProxy LONG = new TypeProxy(14);
    final public static TypeProxy SHORT = new TypeProxy (15);
    final public static TypeProxy DOUBLE = new TypeProxy(16);
    final public static TypeProxy FLOAT = new TypeProxy(17);
    final public static TypeProxy BYTE = new TypeProxy (18);
    final public static TypeProxy BOOLEAN = new TypeProxy(19);
    final public static TypeProxy CUSTOM = new TypeProxy(20);

    final public int value;

    /**
     * The constructor is package-private, so code outside this package can only use the listed
     * instances.
     */
    TypeProxy(int value) {
        this.value = value;
    }
}

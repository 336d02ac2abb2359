package com.ibm.pvcws.internal.jaxp.namespace;

/**
 * A namespace declaration: a prefix bound to a namespace URI. The empty prefix is the default
 * namespace.
 */
public class NSDecl {

    public static final NSDecl xmlNS = new NSDecl("xml", "http://www.w3.org/XML/1998/namespace");

    private String prefix;
    private String url;

    public NSDecl(String prefix, String url) {
        this.prefix = prefix;
        this.url = url;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getURL() {
        return url;
    }
}

package com.ibm.pvcws.internal.jaxrpc.soap;

import java.util.Vector;

/**
 * The SOAP Header, whose children are the header entries.
 */
public class Header extends Elem {

    public Header(Elem parent, Vector nsDecls) {
        super(Message.headerName, parent, nsDecls);
    }
}

package com.ibm.pvcws.internal.jaxrpc.soap;

import java.util.Vector;

/**
 * The SOAP Body, holding the operation's elements or a Fault.
 */
public class Body extends Elem {

    public Body(Elem parent, Vector nsDecls) {
        super(Message.bodyName, parent, nsDecls);
    }
}

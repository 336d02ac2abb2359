package com.ibm.pvcws.internal.jaxrpc.soap;

import java.util.Vector;

/**
 * The SOAP Envelope: an optional Header, then the Body.
 */
public class Envelope extends Elem {

    public Envelope(Elem parent, Vector nsDecls) {
        super(Message.envelopeName, parent, nsDecls);
    }

    public Header getHeader() {
        return (Header) getChild(Message.headerName);
    }

    public Body getBody() {
        return (Body) getChild(Message.bodyName);
    }
}

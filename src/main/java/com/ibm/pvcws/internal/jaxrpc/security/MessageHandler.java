package com.ibm.pvcws.internal.jaxrpc.security;

import com.ibm.pvcws.internal.jaxrpc.exception.SOAPException;

/**
 * The WS-Security hook: gets the outgoing message before it is sent and the reply before it is
 * decoded. A caller names its class in the property com.ibm.pvcws.jaxrpc.soap.handler.
 */
public interface MessageHandler {

    public void request(MessageContext context) throws SOAPException;

    public void response(MessageContext context) throws SOAPException;
}

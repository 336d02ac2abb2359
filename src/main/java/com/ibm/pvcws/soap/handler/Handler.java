package com.ibm.pvcws.soap.handler;

import com.ibm.pvcws.internal.jaxrpc.exception.SOAPException;
import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;

/**
 * A client message handler: it gets the request before it is sent, and the reply, or the fault,
 * before it is decoded.
 */
public interface Handler {

    public void handleRequest(MessageContext context) throws SOAPException;

    public void handleResponse(MessageContext context) throws SOAPException;

    public void handleFault(MessageContext context) throws SOAPException;
}

/*
 * Callers first set up the socket factory, timeout, headers and credentials, then call
 * makeRequest. They then read isOK, isServerError and the reply headers, as OSGiEndpointTransport
 * does with a registered implementation.
 */
package com.ibm.pvcws.internal.jaxrpc.net;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Carries a SOAP request to an endpoint and brings back its reply.
 */
public interface EndpointTransport {

    public void setSSLSocketFactory(SSLSocketFactory factory);

    public void setReadTimeout(int time) throws IOException;

    public void addRequestHeader(String headerKey, String headerValue) throws IOException;

    public void setUserPasswd(String usr, String pwd);

    public byte[] makeRequest(byte[] request) throws IOException;

    public boolean isOK();

    public boolean isServerError();

    public String getReplyHeader(String headerKey) throws IOException;
}

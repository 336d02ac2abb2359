/*
 * Holds an endpoint address checked by java.net.URL. The plain string is its identity, which
 * Cookies uses as a key, and each getEndpointTransport call builds a new transport.
 */
package com.ibm.pvcws.internal.jaxrpc.net;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The address of an endpoint.
 */
public class URL {

    private String address;

    public URL(String address) throws MalformedURLException {
        // Parsed only so that a malformed address throws MalformedURLException; the parsed object
        // is discarded.
        new java.net.URL(address);
        this.address = address;
    }

    /**
     * @return a transport set to this address
     */
    public EndpointTransport getEndpointTransport() throws MalformedURLException, IOException {
        URLConnectionEndpointTransport transport = new URLConnectionEndpointTransport();
        transport.setURL(this);
        return transport;
    }

    public String toString() {
        return address;
    }
}

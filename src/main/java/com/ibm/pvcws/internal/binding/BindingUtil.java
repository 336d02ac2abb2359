package com.ibm.pvcws.internal.binding;

import com.ibm.pvcws.internal.jaxrpc.net.EndpointTransport;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.osgi.framework.ServiceReference;

/**
 * Decides whether an endpoint is reached through the local OSGi binding: a local endpoint is an
 * EndpointTransport service registered with its endpoint address in ENDPOINT_ADDRESS.
 */
public class BindingUtil {

    /**
     * The service property that holds a local endpoint's address.
     */
    public static final String ENDPOINT_ADDRESS = "com.ibm.pvcws.endpoint.address";

    /**
     * @return whether the address's host is this machine
     */
    public boolean isLocalRequest(String address) {
        try {
            String host = new java.net.URL(address).getHost();
            InetAddress inetAddress = InetAddress.getByName(host);
            return host.equalsIgnoreCase("localhost") || inetAddress.isLoopbackAddress()
                || NetworkInterface.getByInetAddress(inetAddress) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return whether a local endpoint is registered for the address
     */
    public boolean isOSGiBindingAllowed(String address) {
        return getLocalEndpoint(address) != null;
    }

    /**
     * @return the local endpoint registered for the address, or null, also outside OSGi
     */
    static ServiceReference getLocalEndpoint(String address) {
        return Activator.getServiceReference(EndpointTransport.class.getName(), ENDPOINT_ADDRESS, address);
    }
}

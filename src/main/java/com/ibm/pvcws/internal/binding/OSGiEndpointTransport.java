/*
 * Setters gather the address, request text, credentials and SOAPAction, and makeRequest then reads
 * them all. It looks up the registered endpoint through BindingUtil, passes those values to it,
 * and records its server-error and invocation-error flags. The two getters read those flags
 * afterwards.
 */
package com.ibm.pvcws.internal.binding;

import com.ibm.pvcws.internal.jaxrpc.net.EndpointTransport;
import com.ibm.pvcws.internal.trace.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Sends a SOAP request to the local endpoint registered in the OSGi service registry for an
 * address, without HTTP. No endpoint, or a call that fails, is an invocation error.
 */
public class OSGiEndpointTransport {

    private String bindingURL;
    private String soapRequest;
    private String username;
    private String password;
    private String soapAction;
    private boolean serverError = false;
    private boolean invocationError = false;

    public void setBindingURL(String bindingURL) {
        this.bindingURL = bindingURL;
    }

    public void setSOAPRequest(String soapRequest) {
        this.soapRequest = soapRequest;
    }

    public void setUserCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setSOAPAction(String soapAction) {
        this.soapAction = soapAction;
    }

    /**
     * @return the reply, empty after an invocation error that carries none
     */
    public byte[] makeRequest() {
        serverError = false;
        // The invocation-error flag starts true, so a missing endpoint or a thrown exception
        // leaves it set. Only a completed call replaces it, with the endpoint's own isOK result.
        invocationError = true;
        ServiceReference ref = BindingUtil.getLocalEndpoint(bindingURL);
        if (ref == null) {
            return new byte[0];
        }
        BundleContext context = Activator.getBundleContext();
        try {
            EndpointTransport endpoint = (EndpointTransport) context.getService(ref);
            endpoint.setUserPasswd(username, password);
            endpoint.addRequestHeader("SOAPAction", soapAction);
            // The request text is sent as UTF-8 bytes. If soapRequest was never set, this throws,
            // and the catch returns an empty reply with the invocation error still true.
            byte[] reply = endpoint.makeRequest(soapRequest.getBytes("UTF-8"));
            serverError = endpoint.isServerError();
            invocationError = !endpoint.isOK();
            return reply;
        } catch (Exception e) {
            Logger.log(1, e.getMessage(), e);
            return new byte[0];
        } finally {
            // Releases the service obtained above on every path out of the try, including the
            // exception path.
            context.ungetService(ref);
        }
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isInvocationError() {
        return invocationError;
    }
}

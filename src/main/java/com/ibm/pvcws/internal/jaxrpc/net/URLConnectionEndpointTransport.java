package com.ibm.pvcws.internal.jaxrpc.net;

import com.ibm.pvcws.internal.jaxrpc.encoding.Base64;
import com.ibm.pvcws.internal.trace.Logger;
import com.ibm.pvcws.internal.trace.Tracer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class is used to make connections to a target endpoint.
 * The connection is made using the java.net API.
 */

public class URLConnectionEndpointTransport implements EndpointTransport {
    /**
     * Member variables
     */
    String username = null;
    String password = null;
    boolean ok = false;
    boolean serverError = false;
    URLConnection con = null;

    /**
     * This method is used to setup a connection to the target URL
     */
    public void setURL(URL url) throws MalformedURLException, IOException {
        // setURL must run first: every other method acts on con, and the socket factory and
        // headers must be set before makeRequest or makeGetRequest opens the connection.
        con = new java.net.URL(url.toString()).openConnection();
    }

    /**
     * This method is called to set the SSLSocketFactory to be used for establishing a secure
     * session with the target endpoint.
     */
    public void setSSLSocketFactory(SSLSocketFactory factory) {
        // Does nothing if no factory is given or setURL has not been called yet.
        if (factory == null || con == null) {
            return;
        }
        if (con instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLCon = (HttpsURLConnection) con;
            httpsURLCon.setSSLSocketFactory(factory);
            return;
        }
        // Handles connection classes that are not HttpsURLConnection but still offer a public
        // setSSLSocketFactory(SSLSocketFactory). Any failure, such as the method not existing, is
        // ignored and the default factory stays in place.
        try {
            Class conClass = con.getClass();
            Class[] paramTypes = new Class[1];
            paramTypes[0] = SSLSocketFactory.class;
            Method method = conClass.getMethod("setSSLSocketFactory", paramTypes);
            method.invoke(con, factory);
        } catch (Exception ex) {
            /* Ignore it, the connection does not support setting an SSL socket factory */
        }
    }

    /**
     * This method is called to make a request to the target endpoint.
     * It receives the request parameters and needs to return the SOAP
     * response as a byte array.
     */
    public byte[] makeRequest(byte[] request) throws IOException {
        // con must be an HttpURLConnection, or a ClassCastException is thrown. setDoOutput(true)
        // must come before getOutputStream, and with HttpURLConnection it makes the request a
        // POST.
        HttpURLConnection httpcon = (HttpURLConnection) con;
        httpcon.setDoOutput(true);
        httpcon.setDoInput(true);
        httpcon.setUseCaches(false);
        OutputStream os = httpcon.getOutputStream();
        os.write(request);
        return processRequest(httpcon);
    }

    /**
     * This method is used to read the HTTP response properties.
     */
    private byte[] processRequest(HttpURLConnection httpcon) throws IOException {

        Tracer.log(4, "processRequest():Processing HTTP request");

        // For an error status, getInputStream throws. The body, for example a SOAP fault sent with
        // status 500, is then read from the error stream instead. The exception is logged and
        // rethrown only when there is no error body.
        InputStream is = null;
        try {
            is = httpcon.getInputStream();
        } catch (IOException ex) {
            is = httpcon.getErrorStream();
            if (is == null) {
                Logger.log(1, ex.getMessage(), ex);
                throw ex;
            }
        }
        // Reset below once the body is read. If reading throws, this stays true.
        serverError = true;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];

        int rc = 0;
        // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
        for (;;) {
            rc = is.read(buf);
            if (rc <= 0) { // End of reply
                break;
            }
            baos.write(buf, 0, rc);
        }

        // ok is true only for status 200 and serverError only for 500. Any other status leaves
        // both false.
        ok = (httpcon.getResponseCode() == HttpURLConnection.HTTP_OK);
        serverError = (httpcon.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR);

        return baos.toByteArray();
    }

    /**
     * This method is used to determine if the HTTP request was a success.
     */
    public boolean isOK() {
        return ok;
    }

    /**
     * This method is used to determine if the HTTP request was a failure.
     */
    public boolean isServerError() {
        return serverError;
    }

    /**
     * This method is used to add HTTP headers to the request.
     */
    public void addRequestHeader(String headerKey, String headerValue) throws IOException {
        // Must be called before the request is sent. URLConnection rejects new request properties
        // once it is connected.
        con.setRequestProperty(headerKey, headerValue);
    }

    /**
     * This method is used to extract replies' HTTP headers values from the reply.
     */
    public String getReplyHeader(String headerKey) throws IOException {
        // Only meaningful after makeRequest or makeGetRequest has received the response.
        return con.getHeaderField(headerKey);
    }

    /**
     * This is a convenience method.  It is called to automatically set the HTTP header
     * for Basic Authentication.
     */
    public void setUserPasswd(String usr, String pwd) {
        // Both values are required. If either is null, no Authorization header is sent.
        if (usr == null || pwd == null) {
            return;
        }
        try {
            // For example, usr "a" and pwd "b" produce "Basic " followed by the Base64 of "a:b".
            con.setRequestProperty("Authorization", "Basic " + getCredentials(usr, pwd));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to generate a base-64 encoded string that is used to set the HTTP Authorization header.
     */
    private String getCredentials(String usernameProperty, String passwordProperty) throws IOException {
        StringBuffer credentialBuffer = new StringBuffer(usernameProperty);
        credentialBuffer.append(":");
        credentialBuffer.append(passwordProperty);
        // getBytes() uses the platform default charset, so the bytes for non-ASCII characters
        // depend on the platform.
        byte[] credentials = Base64.encode(credentialBuffer.toString().getBytes());
        return (new String(credentials));
    }

    /**
     * This method is called to set the HTTP read timeout time.
     */
    public void setReadTimeout(int time) throws IOException {
        Method method = null;
        try {
            // Looked up by reflection so this also runs where URLConnection has no setReadTimeout.
            // It is looked up on URLConnection, whose method is accessible, and not on the
            // connection's own class, whose override may not be. Every failure is swallowed,
            // including an invalid time, which arrives as InvocationTargetException. In that
            // case the timeout is left as it was.
            method = URLConnection.class.getMethod("setReadTimeout", new Class[] { int.class });
            method.invoke(con, new Object[] { new Integer(time) });
        } catch (SecurityException ex) {
        } catch (NoSuchMethodException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InvocationTargetException ex) {
        }
    }

    /**
     * This method is called to make a request to the target endpoint.
     * It receives the request parameters and needs to return the SOAP
     * response as a byte array.
     */
    public byte[] makeGetRequest() throws IOException {
        HttpURLConnection httpCon = (HttpURLConnection) con;
        // Must be set before processRequest connects. doOutput is not set, so no request body is
        // sent.
        httpCon.setRequestMethod("GET");
        return processRequest(httpCon);
    }

    /**
     * This method is called to close any connections that were used to satisfy
     * the request.
     */
    public void close() {
        // Only an HTTP connection is disconnected. con remains referenced after disconnecting.
        if (!(con instanceof HttpURLConnection)) {
            return;
        }
        HttpURLConnection httpCon = (HttpURLConnection) con;
        httpCon.disconnect();
    }

}

/*
 * Parses each request, builds the reply envelope by the body element's local name, and returns it
 * as UTF-8 bytes. A fail request sets serverError, which isOK and isServerError report until the
 * next makeRequest call. Headers and credentials stored by the setters are used only in the whoami
 * reply, where missing credentials give "null:null".
 */
package provider;

import com.ibm.pvcws.internal.jaxp.namespace.NSDecl;
import com.ibm.pvcws.internal.jaxrpc.net.EndpointTransport;
import com.ibm.pvcws.internal.jaxrpc.soap.Body;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Envelope;
import com.ibm.pvcws.internal.jaxrpc.soap.Fault;
import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.namespace.QName;

/**
 * Stand-in for the SOAP provider behind a local OSGi endpoint, which lies outside this project.
 * It answers each request from what the request holds, by the local name of the body's element:
 * whoami gives the SOAPAction and the credentials that arrived; fail gives a Server fault whose
 * faultstring is the request's reason; anything else gives an element named after it plus
 * "Response" holding the request element's children.
 */
public class LocalSOAPProvider implements EndpointTransport {

    private final Hashtable headers = new Hashtable();
    private String user;
    private String password;
    private boolean serverError;

    public void setSSLSocketFactory(SSLSocketFactory factory) {
    }

    public void setReadTimeout(int time) {
    }

    public void addRequestHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setUserPasswd(String usr, String pwd) {
        user = usr;
        password = pwd;
    }

    public synchronized byte[] makeRequest(byte[] request) throws IOException {
        try {
            Elem op = MessageContentHandler.parse(request, "UTF-8").getBody().getChild(0);
            Message reply = new Message();
            Envelope envelope = new Envelope(reply, null);
            reply.addChild(envelope);
            Body body = new Body(envelope, null);
            envelope.addChild(body);
            String name = op.getQName().getLocalPart();
            serverError = name.equals("fail");
            if (serverError) {
                Fault fault = new Fault(body, null);
                body.addChild(fault);
                add(fault, "faultcode", "soapenv:Server");
                add(fault, "faultstring", ((Text) op.getChild("reason").getChild(0)).getValue());
            } else {
                Elem response = new Elem(new QName(op.getQName().getNamespaceURI(), name + "Response"), body);
                body.addChild(response);
                if (name.equals("whoami")) {
                    add(response, "action", (String) headers.get("SOAPAction"));
                    add(response, "user", user + ":" + password);
                }
                for (Enumeration e = op.getNSDecls(); e.hasMoreElements();) {
                    response.addNSDecl((NSDecl) e.nextElement());
                }
                for (int i = 0; i < op.getNbrChildren(); i++) {
                    response.addChild(op.getChild(i));
                }
            }
            return reply.getEnvelope().toXMLString(false).getBytes("UTF-8");
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void add(Elem parent, String localPart, String text) {
        Elem elem = new Elem(new QName(localPart), parent);
        parent.addChild(elem);
        elem.addChild(new Text(text, elem));
    }

    public boolean isOK() {
        return !serverError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public String getReplyHeader(String key) {
        return null;
    }
}

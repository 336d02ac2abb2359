package support;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import jakarta.annotation.Resource;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPFactory;
import jakarta.xml.soap.SOAPFault;
import jakarta.xml.soap.SOAPMessage;
import jakarta.xml.ws.Endpoint;
import jakarta.xml.ws.Provider;
import jakarta.xml.ws.Service;
import jakarta.xml.ws.ServiceMode;
import jakarta.xml.ws.WebServiceContext;
import jakarta.xml.ws.WebServiceProvider;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.soap.SOAPFaultException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.xml.namespace.QName;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The SOAP peer of the tests, published with the JAX-WS RI on 127.0.0.1. Each reply is computed
 * from the request, by the local name of the body's element:
 * whoami: the SOAPAction and the Basic credentials that arrived; session: the sid cookie sent,
 * setting one when none came; slow: answers after the given milliseconds; fail: a SOAP fault
 * with the faultcode, reason and detail given; baseFault: status 500 with the request's
 * children as a body that holds no Fault; status: the given HTTP status; anything else: an
 * element named after it plus "Response" holding copies of its attributes and children.
 * Every reply's Header holds copies of the request's header entries. lastPort is the client port
 * of the latest request, which tells a reused connection from a new one.
 */
@WebServiceProvider(serviceName = "TestService", portName = "TestPort", targetNamespace = "urn:test")
@ServiceMode(Service.Mode.MESSAGE)
public class TestService implements Provider<SOAPMessage> {

    public static final String NS = "urn:test";

    @Resource
    WebServiceContext context;

    public static String address;

    public static volatile int lastPort;

    /** Publishes the service, once, on a free port of 127.0.0.1 and gives its address. */
    public static synchronized String start() throws Exception {
        if (address != null) {
            return address;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        Endpoint.create(new TestService()).publish(server.createContext("/test"));
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/test";
        return address;
    }

    public SOAPMessage invoke(SOAPMessage request) {
        try {
            Node first = request.getSOAPBody().getFirstChild();
            while (!(first instanceof Element)) {
                first = first.getNextSibling();
            }
            Element op = (Element) first;
            MessageContext mc = context.getMessageContext();
            lastPort = ((HttpExchange) mc.get("com.sun.xml.ws.http.exchange")).getRemoteAddress().getPort();
            SOAPMessage response = MessageFactory.newInstance().createMessage();
            Document doc = response.getSOAPPart();
            for (Node n = request.getSOAPHeader() == null ? null : request.getSOAPHeader().getFirstChild(); n != null; n = n.getNextSibling()) {
                response.getSOAPHeader().appendChild(doc.importNode(n, true));
            }
            String prefix = op.getPrefix() == null ? "" : op.getPrefix() + ":";
            Element reply = doc.createElementNS(op.getNamespaceURI(), prefix + op.getLocalName() + "Response");
            response.getSOAPBody().appendChild(reply);
            switch (op.getLocalName()) {
                case "whoami":
                    String auth = header(mc, "Authorization");
                    add(reply, "action", header(mc, "SOAPAction"));
                    add(reply, "user", auth == null ? "" : new String(
                        Base64.getDecoder().decode(auth.substring("Basic ".length())), StandardCharsets.UTF_8));
                    break;
                case "session":
                    String cookie = header(mc, "Cookie");
                    if (cookie == null) {
                        response.getMimeHeaders().addHeader("Set-Cookie", "sid=" + UUID.randomUUID() + "; Path=/");
                    }
                    add(reply, "cookie", cookie == null ? "" : cookie);
                    break;
                case "slow":
                    Thread.sleep(Long.parseLong(op.getTextContent().trim()));
                    add(reply, "slept", op.getTextContent().trim());
                    break;
                case "fail":
                    SOAPFault fault = SOAPFactory.newInstance().createFault(text(op, "reason"),
                        text(op, "faultcode").equals("Server")
                            ? new QName("http://schemas.xmlsoap.org/soap/envelope/", "Server")
                            : new QName(NS, text(op, "faultcode")));
                    Element detail = child(op, "detail");
                    if (detail != null) {
                        Node faultDetail = fault.addDetail();
                        for (Node n = detail.getFirstChild(); n != null; n = n.getNextSibling()) {
                            faultDetail.appendChild(fault.getOwnerDocument().importNode(n, true));
                        }
                    }
                    throw new SOAPFaultException(fault);
                case "baseFault":
                case "status":
                    mc.put(MessageContext.HTTP_RESPONSE_CODE,
                        op.getLocalName().equals("status") ? Integer.parseInt(op.getTextContent().trim()) : 500);
                    // falls through: the reply copies the request's children
                default:
                    for (int i = 0; i < op.getAttributes().getLength(); i++) {
                        Attr attr = (Attr) op.getAttributes().item(i);
                        reply.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
                    }
                    for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
                        reply.appendChild(doc.importNode(n, true));
                    }
            }
            return response;
        } catch (SOAPFaultException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String header(MessageContext mc, String name) {
        @SuppressWarnings("unchecked")
        Map<String, List<String>> headers = (Map<String, List<String>>) mc.get(MessageContext.HTTP_REQUEST_HEADERS);
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    static String text(Element parent, String localName) {
        return child(parent, localName).getTextContent();
    }

    static void add(Element parent, String localName, String text) {
        Element e = parent.getOwnerDocument().createElementNS(null, localName);
        e.setTextContent(text);
        parent.appendChild(e);
    }
}

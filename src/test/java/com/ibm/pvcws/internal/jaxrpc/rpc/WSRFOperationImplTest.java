/*
 * Runs the same kinds of calls through WSRFOperationImplProxy instead of Operation.newInstance:
 * attribute fields built by attr, arrays, optional values, a call with no input, faults, handlers
 * from the thread context, the WS-Security handler, session cookies and, inside an OSGi framework,
 * a local endpoint registered as an EndpointTransport service. Every operation is built and
 * addressed by wsrf, which reuses OperationImplTest's el and complex and MessageHandlersTest's
 * handlers. Nothing answers at LOCAL outside OSGi, so the framework test shows that calls to it go
 * through the registered binding.
 */
package com.ibm.pvcws.internal.jaxrpc.rpc;

import static com.ibm.pvcws.internal.jaxrpc.rpc.OperationImplTest.complex;
import static com.ibm.pvcws.internal.jaxrpc.rpc.OperationImplTest.el;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pvcws.internal.binding.BindingUtil;
import com.ibm.pvcws.internal.jaxrpc.net.EndpointTransport;
import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;
import com.ibm.pvcws.jaxrpc.rpc.ExtendedElement;
import com.ibm.pvcws.jaxrpc.rpc.TypeProxy;
import com.ibm.pvcws.jaxrpc.rpc.WSRFOperationImplProxy;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.FaultDetailException;
import javax.microedition.xml.rpc.FaultDetailHandler;
import javax.microedition.xml.rpc.Operation;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;
import provider.LocalSOAPProvider;
import support.Osgi;
import support.TestService;

class WSRFOperationImplTest {

    static final String NS = TestService.NS;
    static final String LOCAL = "http://localhost:9/wsrf";

    @BeforeAll
    static void publish() throws Exception {
        TestService.start();
    }

    static Operation wsrf(String name, Element input, Element output, FaultDetailHandler handler, String address) {
        // The proxy is built directly; the Operation factory methods give an OperationImpl
        // instead.
        Operation op = new WSRFOperationImplProxy(new QName(NS, name), input, output, handler);
        op.setProperty("javax.xml.rpc.service.endpoint.address", address);
        return op;
    }

    static Operation wsrf(String name, FaultDetailHandler handler, String address, Element... fields) {
        return wsrf(name, new Element(new QName(NS, name), complex(fields), 1, 1, false),
            new Element(new QName(NS, name + "Response"), complex(fields), 1, 1, false), handler, address);
    }

    static ExtendedElement attr(String name, TypeProxy type) {
        // Required single values built with the trailing true flag of ExtendedElement.
        return new ExtendedElement(new QName("", name), 1, 1, false, type, true);
    }

    static Operation whoami(String address) {
        // A null input element, so whoami is invoked with null.
        Operation op = wsrf("whoami", null, new Element(new QName(NS, "whoamiResponse"),
            complex(el("action", Type.STRING, 1, 1, false), el("user", Type.STRING, 1, 1, false)), 1, 1, false),
            null, address);
        op.setProperty("javax.xml.rpc.soap.http.soapaction.uri", "urn:wsrf");
        op.setProperty("javax.xml.rpc.security.auth.username", "bob");
        op.setProperty("javax.xml.rpc.security.auth.password", "pw");
        return op;
    }

    /**
     * The faultcode and reason fields the fail operation needs; shared by the fault tests.
     */
    static Element[] faultFields = {el("faultcode", Type.STRING, 1, 1, false), el("reason", Type.STRING, 1, 1, false)};

    /** Calls echo with the WS-Security handler and no thread context; gives the reply's stamp it saw. */
    static String secured(String address) {
        // Only the ext config is set, so the request stamp reads "ext.xml,null".
        Operation op = wsrf("echo", null, address, el("n", Type.INT, 1, 1, false));
        op.setProperty("com.ibm.pvcws.wss.config.ext", "ext.xml");
        op.setProperty("com.ibm.pvcws.jaxrpc.soap.handler", MessageHandlersTest.StampingMessageHandler.class.getName());
        // Reset before each call, so a response handler that never ran shows as this text instead
        // of an earlier value.
        MessageHandlersTest.StampingMessageHandler.replyStamp = "no reply seen";
        assertEquals(2, ((Object[]) op.invoke(new Object[] {2}))[0]);
        // null means the response handler ran but found no stamp on the reply.
        return MessageHandlersTest.StampingMessageHandler.replyStamp;
    }

    @Test
    void invokesAResourceOperationOverHttp() {
        Operation op = wsrf("echo", null, TestService.address,
            el("n", Type.INT, 1, 1, false),
            attr("q", TypeProxy.QNAME), attr("s", TypeProxy.STRING), attr("i", TypeProxy.INT),
            attr("l", TypeProxy.LONG), attr("sh", TypeProxy.SHORT), attr("d", TypeProxy.DOUBLE),
            attr("f", TypeProxy.FLOAT), attr("by", TypeProxy.BYTE), attr("b", TypeProxy.BOOLEAN));
        // Values in field order: n, then the attr fields q to b.
        Object[] in = {7, new QName("urn:q", "v"), "x&\"y", 42, 1L << 40, (short) -3,
            2.5, 0.75f, (byte) 9, Boolean.TRUE};
        Object[] out = (Object[]) op.invoke(in);
        assertEquals(7, out[0]);
        assertEquals(new QName("urn:q", "v"), out[1]);
        // Entries 2 to 9 are the eight typed attribute values after n and q.
        assertArrayEquals(new Object[] {"x&\"y", 42, 1L << 40, (short) -3, 2.5, 0.75f, (byte) 9, Boolean.TRUE},
            java.util.Arrays.copyOfRange(out, 2, 10));

        ComplexType pair = complex(el("x", Type.INT, 1, 1, false), el("y", Type.STRING, 1, 1, false));
        // Array fields behave as in OperationImpl: nillable strings may hold null and a complex
        // array comes back as Object[][].
        Object[] arrays = (Object[]) wsrf("echoArrays", null, TestService.address,
            el("names", Type.STRING, 0, OperationImplTest.U, true), el("pairs", pair, 0, OperationImplTest.U, false),
            el("data", Type.BYTE, 0, OperationImplTest.U, false))
            .invoke(new Object[] {new String[] {"a", null}, new Object[] {new Object[] {1, "one"}}, new byte[] {8, 9}});
        assertArrayEquals(new String[] {"a", null}, (String[]) arrays[0]);
        assertArrayEquals(new Object[][] {{1, "one"}}, (Object[][]) arrays[1]);
        assertArrayEquals(new byte[] {8, 9}, (byte[]) arrays[2]);

        assertArrayEquals(new Object[] {101, 6}, (Object[]) wsrf("tag", null, TestService.address,
            attr("id", TypeProxy.INT), el("n", Type.INT, 1, 1, false)).invoke(new Object[] {101, 6}));
        // Optional values that are not nillable are left out when null, and read back as null.
        assertArrayEquals(new Object[] {null, null, 6}, (Object[]) wsrf("tag", null, TestService.address,
            new ExtendedElement(new QName("", "id"), 0, 1, false, TypeProxy.INT, true),
            el("note", Type.STRING, 0, 1, false), el("n", Type.INT, 1, 1, false)).invoke(new Object[] {null, null, 6}));
        // QName[] is an Object[], so the array itself serves as the values of the two attributes.
        QName[] qnames = {new QName("urn:c", "red"), new QName("urn:c", "large")};
        assertArrayEquals(qnames, (Object[]) wsrf("paint", null, TestService.address,
            attr("color", TypeProxy.QNAME), attr("size", TypeProxy.QNAME)).invoke(qnames));
    }

    @Test
    void noInputSendsTheOperationWrapper() {
        // With no input, the call still sends the SOAPAction and credentials, which the reply
        // reports.
        assertArrayEquals(new Object[] {"\"urn:wsrf\"", "bob:pw"}, (Object[]) whoami(TestService.address).invoke(null));
    }

    @Test
    void standardFaultsMapAsForOperationImpl() {
        Throwable server = assertThrows(JAXRPCException.class, () ->
            wsrf("fail", null, TestService.address, faultFields).invoke(new Object[] {"Server", "down"})).getLinkedCause();
        assertTrue(server instanceof ServerException, server.toString());

        ComplexType problem = complex(el("code", Type.INT, 1, 1, false));
        Element detailElement = new Element(new QName(NS, "problem"), problem, 1, 1, false);
        // Unlike OperationImplTest, the detail here is required.
        Element[] fields = {faultFields[0], faultFields[1],
            el("detail", complex(detailElement), 1, 1, false)};
        // This handler returns the detail Element for any name.
        FaultDetailException fde = (FaultDetailException) assertThrows(JAXRPCException.class, () ->
            wsrf("fail", name -> detailElement, TestService.address, fields)
                .invoke(new Object[] {"Custom", "no", new Object[] {new Object[] {5}}})).getLinkedCause();
        assertArrayEquals(new Object[] {5}, (Object[]) fde.getFaultDetail());
    }

    @Test
    void handlersAndSessionCookies() {
        MessageHandlersTest.RecordingHandler recorder = new MessageHandlersTest.RecordingHandler();
        MessageContext context = MessageContext.getInstance();
        // The list holds the Handler instance itself rather than a description, and the recorder
        // still sees request and response.
        context.setProperty("CLIENT_HANDLER_LIST", new ArrayList<>(List.of(recorder)));
        MessageContext.setCurrentThreadsContext(context);
        try {
            assertEquals(3, ((Object[]) wsrf("echo", null, TestService.address, el("n", Type.INT, 1, 1, false))
                .invoke(new Object[] {3}))[0]);
            assertEquals(List.of("request", "response:from-handler"), recorder.calls);
        } finally {
            // This class has no AfterEach, so the context is cleared here.
            MessageContext.setCurrentThreadsContext(null);
        }
        // With no thread context, the WS-Security handler still gets the ext config from the
        // operation's properties.
        assertEquals("ext.xml,null", secured(TestService.address));

        Operation session = wsrf("session", null, TestService.address, el("cookie", Type.STRING, 1, 1, false));
        session.setProperty("javax.xml.rpc.session.maintain", "true");
        session.invoke(new Object[] {""});
        // The second call sends the cookie the first received, and the service gives it back.
        String cookie = (String) ((Object[]) session.invoke(new Object[] {""}))[0];
        assertTrue(cookie.startsWith("sid="), cookie);
    }

    @Test
    void localEndpointIsCalledThroughTheOsgiBinding() throws Exception {
        // Before the framework starts nothing is registered for LOCAL, so the call fails.
        assertThrows(JAXRPCException.class, () -> whoami(LOCAL).invoke(null));
        Framework felix = Osgi.start();
        try {
            Hashtable<String, Object> props = new Hashtable<>();
            // The registration's address must equal the operation's address for the call to reach
            // LocalSOAPProvider.
            props.put(BindingUtil.ENDPOINT_ADDRESS, LOCAL);
            felix.getBundleContext().registerService(EndpointTransport.class.getName(), new LocalSOAPProvider(), props);

            // The local endpoint gives the same results as HTTP: SOAPAction and credentials, echo,
            // and a Server fault as ServerException.
            assertArrayEquals(new Object[] {"\"urn:wsrf\"", "bob:pw"}, (Object[]) whoami(LOCAL).invoke(null));
            assertEquals(4, ((Object[]) wsrf("echo", null, LOCAL, el("n", Type.INT, 1, 1, false))
                .invoke(new Object[] {4}))[0]);
            Throwable fault = assertThrows(JAXRPCException.class, () ->
                wsrf("fail", null, LOCAL, faultFields).invoke(new Object[] {"Server", "local down"})).getLinkedCause();
            assertTrue(fault instanceof ServerException, fault.toString());

            // Against the local endpoint the response handler finds no stamp on the reply, so
            // secured gives null where HTTP gave "ext.xml,null".
            assertNull(secured(LOCAL));
            // No endpoint is registered for the test peer's address: that call goes over HTTP.
            assertArrayEquals(new Object[] {"\"urn:wsrf\"", "bob:pw"}, (Object[]) whoami(TestService.address).invoke(null));
        } finally {
            Osgi.stop(felix);
        }
    }
}

/*
 * Checks the two ways a client call runs message handlers around an invoke of the test service: a
 * WS-Security MessageHandler named by class in the operation's handler property, and Handler
 * services that the thread's MessageContext lists by description and that are found in an OSGi
 * registry. The stamp and stampOf helpers write a value into a SOAP header entry and read it back,
 * so a handler can see on the reply the stamp its request carried. The context is bound to the
 * thread, so unbind clears it after each test to keep it out of later tests.
 */
package com.ibm.pvcws.internal.jaxrpc.rpc;

import static com.ibm.pvcws.internal.jaxrpc.rpc.OperationImplTest.complex;
import static com.ibm.pvcws.internal.jaxrpc.rpc.OperationImplTest.el;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;
import com.ibm.pvcws.internal.jaxrpc.security.MessageHandler;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Header;
import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.soap.handler.Handler;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.Operation;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import support.Osgi;
import support.TestService;

class MessageHandlersTest {

    /**
     * stamp and stampOf must use the same QName, or stampOf finds no entry and gives null.
     */
    static final QName STAMP = new QName("urn:h", "stamp", "h");
    /**
     * Set once in publish and used by echo and the style test.
     */
    static String address;

    @BeforeAll
    static void publish() throws Exception {
        address = TestService.start();
    }

    @AfterEach
    void unbind() {
        MessageContext.setCurrentThreadsContext(null);
    }

    static void stamp(Message message, String value) {
        Header header = message.getEnvelope().getHeader();
        // A message without a header gets a new one at index 0, before the body, where SOAP puts
        // the header.
        if (header == null) {
            header = new Header(message.getEnvelope(), null);
            message.getEnvelope().insertChildAt(header, 0);
        }
        // Each node is built with its parent and then added to that parent.
        Elem entry = new Elem(STAMP, header);
        header.addChild(entry);
        entry.addChild(new Text(value, entry));
    }

    static String stampOf(Message message) {
        Header header = message.getEnvelope().getHeader();
        // A reply with no header or no stamp entry gives null instead of an exception; the entry's
        // first child is taken to be its Text.
        Elem entry = header == null ? null : header.getChild(STAMP);
        return entry == null ? null : ((Text) entry.getChild(0)).getValue();
    }

    /** The WS-Security handler: stamps the request with the config it finds, keeps the reply's stamp. */
    public static class StampingMessageHandler implements MessageHandler {
        /**
         * The library creates this handler from its class name, so the test never holds the
         * instance and reads the result through this static field.
         */
        static String replyStamp;

        public void request(MessageContext context) {
            // Concatenation turns a missing property into "null", so a call with only the ext
            // config set stamps "ext.xml,null".
            stamp(context.getMessage(), (String) context.getProperty("com.ibm.pvcws.wss.config.ext")
                + "," + context.getProperty("com.ibm.pvcws.wss.config.bnd"));
        }

        public void response(MessageContext context) {
            replyStamp = stampOf(context.getMessage());
        }
    }

    static class RecordingHandler implements Handler {
        /**
         * Tests compare this list exactly, so both the order and the number of calls count.
         */
        final List<String> calls = new ArrayList<>();

        public void handleRequest(MessageContext context) {
            calls.add("request");
            stamp(context.getMessage(), "from-handler");
        }

        public void handleResponse(MessageContext context) {
            calls.add("response:" + stampOf(context.getMessage()));
        }

        public void handleFault(MessageContext context) {
            calls.add("fault");
        }
    }

    /**
     * One int field n, wrapped as echo on the way in and echoResponse on the way out; invoke gives
     * an Object[] holding one value per field.
     */
    static Operation echo() {
        Element[] fields = {el("n", Type.INT, 1, 1, false)};
        Operation op = Operation.newInstance(new QName(TestService.NS, "echo"),
            new Element(new QName(TestService.NS, "echo"), complex(fields), 1, 1, false),
            new Element(new QName(TestService.NS, "echoResponse"), complex(fields), 1, 1, false));
        op.setProperty("javax.xml.rpc.service.endpoint.address", address);
        return op;
    }

    @Test
    void wsSecurityHandlerSeesRequestAndReply() {
        Operation op = echo();
        op.setProperty("com.ibm.pvcws.wss.config.ext", "ext.xml");
        op.setProperty("com.ibm.pvcws.wss.config.bnd", "bnd.xml");
        op.setProperty("com.ibm.pvcws.jaxrpc.soap.handler", StampingMessageHandler.class.getName());
        assertEquals(5, ((Object[]) op.invoke(new Object[] {5}))[0]);
        // The reply carries the request's stamp, which shows the handler saw both ext and bnd
        // properties of the operation in its context.
        assertEquals("ext.xml,bnd.xml", StampingMessageHandler.replyStamp);

        // Both a class that cannot be found and a class that is not a MessageHandler fail when the
        // property is set, not later at invoke.
        assertThrows(JAXRPCException.class, () -> op.setProperty("com.ibm.pvcws.jaxrpc.soap.handler", "no.such.Handler"));
        assertThrows(JAXRPCException.class, () -> op.setProperty("com.ibm.pvcws.jaxrpc.soap.handler", "java.lang.String"));
    }

    @Test
    void clientHandlersFromTheOsgiRegistryRun() throws Exception {
        MessageContext context = MessageContext.getInstance();
        // No service is registered for "unknown", and the call below still succeeds, so an
        // unmatched description is skipped.
        context.setProperty("CLIENT_HANDLER_LIST", new ArrayList<>(List.of("recorder", "unknown")));
        MessageContext.setCurrentThreadsContext(context);
        RecordingHandler recorder = new RecordingHandler();
        Framework felix = Osgi.start();
        try {
            Hashtable<String, Object> props = new Hashtable<>();
            props.put(Constants.SERVICE_DESCRIPTION, "recorder");
            // HandlerFactoryImpl matches the description against service.description, so this
            // registration is what "recorder" finds.
            felix.getBundleContext().registerService(Handler.class.getName(), recorder, props);

            assertEquals(5, ((Object[]) echo().invoke(new Object[] {5}))[0]);
            assertEquals(List.of("request", "response:from-handler"), recorder.calls);

            Operation fail = OperationImplTest.op("fail", el("faultcode", Type.STRING, 1, 1, false),
                el("reason", Type.STRING, 1, 1, false));
            // Calls so far: request and response from echo, then request (index 2) and fault
            // (index 3) from this failing call.
            Throwable cause = assertThrows(JAXRPCException.class,
                () -> fail.invoke(new Object[] {"Server", "down"})).getLinkedCause();
            assertTrue(cause instanceof ServerException);
            assertEquals("fault", recorder.calls.get(3));
        } finally {
            Osgi.stop(felix);
        }
        // Outside OSGi no handler is found, and the call still works.
        assertEquals(6, ((Object[]) echo().invoke(new Object[] {6}))[0]);
        // The context still lists the recorder, but after the framework stops no lookup finds it,
        // so the count stays at four.
        assertEquals(4, recorder.calls.size());
    }

    @Test
    void wsdlStyleComesFromTheContextWhenTheOperationHasNone() {
        MessageContext context = MessageContext.getInstance();
        context.setProperty("WSDL_STYLE", "DOCUMENT_NON_WRAP_STYLE");
        MessageContext.setCurrentThreadsContext(context);
        // The operation sets no WSDL_STYLE, so the context's DOCUMENT_NON_WRAP_STYLE applies: the
        // bare int goes out and invoke returns an Integer rather than an Object[], even though the
        // output element's namespace differs from the service's.
        Operation op = Operation.newInstance(new QName(TestService.NS, "value"),
            new Element(new QName(TestService.NS, "value"), Type.INT, 1, 1, false),
            new Element(new QName("urn:other", "valueResponse"), Type.INT, 1, 1, false));
        op.setProperty("javax.xml.rpc.service.endpoint.address", address);
        assertEquals(8, op.invoke(new Object[] {8}));
    }
}

/*
 * Exercises OperationImpl end to end against the local test service: each test builds an Operation
 * from input and output Elements, points it at the service address, invokes it with an Object[] of
 * field values and compares the decoded reply. The helpers el, complex and op build those
 * descriptions and are reused by the other test classes. The tests cover every content type and
 * array form, QName and Elem proxies, the non-wrapped style, transport properties (SOAP action,
 * credentials, read timeout, session cookie, kept connection), how faults become the
 * JAXRPCException's linked cause, and the messages for values that do not fit their elements.
 */
package com.ibm.pvcws.internal.jaxrpc.rpc;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;
import com.ibm.pvcws.internal.util.WSBaseFaultException;
import com.ibm.pvcws.jaxrpc.rpc.ExtendedElement;
import com.ibm.pvcws.jaxrpc.rpc.TypeProxy;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.FaultDetailException;
import javax.microedition.xml.rpc.Operation;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import support.TestService;

class OperationImplTest {

    static final String NS = TestService.NS;
    /**
     * Element treats -1 as unbounded and any such element as an array.
     */
    static final int U = Element.UNBOUNDED;
    @BeforeAll
    static void publish() throws Exception {
        TestService.start();
    }

    static Element el(String name, Type type, int min, int max, boolean nillable) {
        // The empty namespace gives unqualified field names.
        return new Element(new QName("", name), type, min, max, nillable);
    }

    /**
     * Called with no elements it gives an empty ComplexType, as the whoami input uses.
     */
    static ComplexType complex(Element... elements) {
        ComplexType type = new ComplexType();
        type.elements = elements;
        return type;
    }

    /** An operation whose input wraps the fields in {urn:test}name, and whose output in nameResponse. */
    static Operation op(String name, Element... fields) {
        return op(name, null, fields);
    }

    static Operation op(String name, javax.microedition.xml.rpc.FaultDetailHandler handler, Element... fields) {
        // The same ComplexType serves input and output, so the reply must carry the same fields,
        // in the same order, under name plus Response.
        return op(name, complex(fields), complex(fields), handler);
    }

    static Operation op(String name, ComplexType input, ComplexType output,
                        javax.microedition.xml.rpc.FaultDetailHandler handler) {
        Operation op = Operation.newInstance(new QName(NS, name), new Element(new QName(NS, name), input, 1, 1, false),
            new Element(new QName(NS, name + "Response"), output, 1, 1, false), handler);
        op.setProperty("javax.xml.rpc.service.endpoint.address", TestService.address);
        return op;
    }

    static Throwable linkedCause(Operation op, Object value) {
        // invoke wraps the underlying failure in a JAXRPCException; callers assert on the wrapped
        // cause.
        return assertThrows(JAXRPCException.class, () -> op.invoke(value)).getLinkedCause();
    }

    static Elem elem(String xml) throws Exception {
        // Builds an Elem tree from the XML text, read as UTF-8 bytes.
        return MessageContentHandler.parseElem(xml.getBytes(StandardCharsets.UTF_8), "UTF-8");
    }

    @Test
    void invokesAnOperationWithEveryContentType() throws Exception {
        ComplexType pair = complex(el("x", Type.INT, 1, 1, false), el("y", Type.STRING, 1, 1, false));
        Operation op = op("echo",
            el("b", Type.BOOLEAN, 1, 1, false), el("by", Type.BYTE, 1, 1, false),
            el("s", Type.SHORT, 1, 1, false), el("i", Type.INT, 1, 1, false),
            el("l", Type.LONG, 1, 1, false), el("f", Type.FLOAT, 1, 1, false),
            el("d", Type.DOUBLE, 1, 1, false), el("str", Type.STRING, 1, 1, false),
            el("none", Type.STRING, 1, 1, true), el("inner", pair, 1, 1, false),
            el("bytes", Type.BYTE, 0, U, false), el("ints", Type.INT, 0, U, false),
            el("nints", Type.INT, 0, U, true), el("fs", Type.FLOAT, 0, U, false),
            el("ds", Type.DOUBLE, 0, U, true), el("bools", Type.BOOLEAN, 0, U, false),
            el("shorts", Type.SHORT, 0, U, false), el("longs", Type.LONG, 0, U, true),
            el("strs", Type.STRING, 0, U, true), el("items", pair, 0, U, false));

        // One value per field, in order. Non-nillable arrays take primitive arrays (int[],
        // float[], boolean[]), while nillable ones take wrapper or String arrays so that entries
        // can be null (Integer[] {1, null, 3}). Markup characters, infinities, NaN and extreme
        // longs and doubles check escaping and the special number forms.
        Object[] in = {
            Boolean.TRUE, (byte) -5, (short) 300, 70000, Long.MAX_VALUE, 1.25f, -2.5e100, "a <b> & c", null,
            new Object[] {1, "one"}, new byte[] {0, 1, (byte) 255}, new int[] {4, 5}, new Integer[] {1, null, 3},
            new float[] {Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, 0.5f}, new Double[] {Double.NaN, null},
            new boolean[] {false, true}, new short[] {7}, new Long[] {9L}, new String[] {"x", null, "<&>"},
            new Object[] {new Object[] {2, "two"}, new Object[] {3, "three"}}};
        // The reply gives back the same shapes, so each entry is cast to the array type that was
        // sent.
        Object[] out = (Object[]) op.invoke(in);

        assertEquals(Boolean.TRUE, out[0]);
        assertEquals((byte) -5, out[1]);
        assertEquals((short) 300, out[2]);
        assertEquals(70000, out[3]);
        assertEquals(Long.MAX_VALUE, out[4]);
        assertEquals(1.25f, out[5]);
        assertEquals(-2.5e100, out[6]);
        assertEquals("a <b> & c", out[7]);
        assertNull(out[8]);
        assertArrayEquals(new Object[] {1, "one"}, (Object[]) out[9]);
        assertArrayEquals(new byte[] {0, 1, (byte) 255}, (byte[]) out[10]);
        assertArrayEquals(new int[] {4, 5}, (int[]) out[11]);
        assertArrayEquals(new Integer[] {1, null, 3}, (Integer[]) out[12]);
        assertArrayEquals(new float[] {Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, 0.5f}, (float[]) out[13]);
        assertArrayEquals(new Double[] {Double.NaN, null}, (Double[]) out[14]);
        assertArrayEquals(new boolean[] {false, true}, (boolean[]) out[15]);
        assertArrayEquals(new short[] {7}, (short[]) out[16]);
        assertArrayEquals(new Long[] {9L}, (Long[]) out[17]);
        assertArrayEquals(new String[] {"x", null, "<&>"}, (String[]) out[18]);
        // An array of a complex type decodes as Object[][], one Object[] per item.
        assertArrayEquals(new Object[][] {{2, "two"}, {3, "three"}}, (Object[][]) out[19]);
    }

    @Test
    void qnameAndElemValuesAndByteEncodings() throws Exception {
        // ExtendedElement with a TypeProxy carries QName and Elem values, which the eight Type
        // constants do not cover.
        Operation op = op("echoProxies",
            new ExtendedElement(new QName("", "q"), 1, 1, false, TypeProxy.QNAME),
            new ExtendedElement(new QName("", "e"), 1, 1, false, TypeProxy.ELEM),
            new ExtendedElement(new QName("", "qs"), 0, U, true, TypeProxy.QNAME));
        Elem item = elem("<p:item xmlns:p=\"urn:p\"><p:v>3</p:v></p:item>");
        Object[] out = (Object[]) op.invoke(new Object[] {
            new QName("urn:q", "local"), item, new QName[] {new QName("urn:r", "r", "r"), null}});
        QName q = (QName) out[0];
        // QName equality ignores the prefix, so the prefix sent on the array entry is not checked.
        assertEquals(new QName("urn:q", "local"), q);
        // The returned Elem is compared with the sent one through its XML text.
        assertEquals(item.toXMLString(false), ((Elem) out[1]).toXMLString(false, false));
        assertArrayEquals(new QName[] {new QName("urn:r", "r"), null}, (QName[]) out[2]);

        // An Elem array keeps its order and each element's own name, including an element with no
        // namespace.
        Operation elems = op("echoElems", new ExtendedElement(new QName("", "any"), 1, U, false, TypeProxy.ELEM));
        Elem[] got = (Elem[]) ((Object[]) elems.invoke(new Object[] {new Elem[] {item, elem("<z/>")}}))[0];
        assertEquals(new QName("urn:p", "item"), got[0].getQName());
        assertEquals(new QName("z"), got[1].getQName());

        Operation bytes = op("echoBytes", el("bytes", Type.BYTE, 0, U, false));
        // With this property set the byte array must still come back unchanged.
        bytes.setProperty("BYTE_ARRAY_ENCODING", "byteUnbounded");
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) ((Object[]) bytes.invoke(new Object[] {new byte[] {1, 2, 3}}))[0]);
    }

    @Test
    void decodesFieldsThatDoNotEachHoldOneChild() {
        // A repeated field must end where the next name begins: the three sorted values are read
        // as one array and 9 as the following sum.
        Object[] sorted = (Object[]) op("echoSorted", el("sorted", Type.INT, 0, U, false), el("sum", Type.INT, 1, 1, false))
            .invoke(new Object[] {new int[] {1, 3, 5}, 9});
        assertArrayEquals(new int[] {1, 3, 5}, (int[]) sorted[0]);
        assertEquals(9, sorted[1]);
        // An optional string given as null comes back as null while the later required fields keep
        // their places.
        assertArrayEquals(new Object[] {null, 7, 8}, (Object[]) op("echoIds", el("name", Type.STRING, 0, 1, false),
            el("id", Type.INT, 1, 1, false), el("count", Type.INT, 1, 1, false)).invoke(new Object[] {null, 7, 8}));

        ComplexType address = complex(el("city", Type.STRING, 1, 1, false));
        assertArrayEquals(new Object[] {"Linus", 5, null}, (Object[]) op("echoPerson",
            el("name", Type.STRING, 1, 1, false), el("age", Type.INT, 1, 1, false), el("addr", address, 0, 1, false))
            .invoke(new Object[] {"Linus", 5, null}));

        // The output type lists a before b while the input sends b first, so decoding the reply
        // fails on b: fields must arrive in the output type's order.
        Element a = el("a", Type.INT, 1, 1, false), b = el("b", Type.INT, 1, 1, false);
        Operation swapped = op("echoAB", complex(b, a), complex(a, b), null);
        assertEquals("Unexpected element: b",
            assertThrows(JAXRPCException.class, () -> swapped.invoke(new Object[] {2, 1})).getMessage());
        // The reply lacks the required addr, and decoding reports it as a null entry for an
        // element that is not nillable.
        Operation missing = op("echoA", complex(a), complex(a, el("addr", address, 1, 1, false)), null);
        assertEquals("A null array entry was given for an element that is not nillable",
            assertThrows(JAXRPCException.class, () -> missing.invoke(new Object[] {1})).getMessage());

        // With KEY_VAL_FULLY_QUALIFIED false, a map's key and value are read without a namespace.
        String soapMap = "http://xml.apache.org/xml-soap";
        // The input sends key and value unqualified; the output expects them in the map namespace.
        Operation map = op("echoMap",
            complex(el("item", complex(el("key", Type.STRING, 1, 1, true), el("value", Type.INT, 1, 1, true)), 1, 1, false)),
            complex(el("item", complex(new Element(new QName(soapMap, "key"), Type.STRING, 1, 1, true),
                new Element(new QName(soapMap, "value"), Type.INT, 1, 1, true)), 1, 1, false)), null);
        map.setProperty("KEY_VAL_FULLY_QUALIFIED", "false");
        assertArrayEquals(new Object[] {new Object[] {"k", 3}}, (Object[]) map.invoke(new Object[] {new Object[] {"k", 3}}));
    }

    @Test
    void nonWrappedStyleSendsTheBareValue() {
        // Both elements hold a simple int, not a complex wrapper.
        Operation op = Operation.newInstance(new QName(NS, "value"),
            new Element(new QName(NS, "value"), Type.INT, 1, 1, false),
            new Element(new QName(NS, "valueResponse"), Type.INT, 1, 1, false));
        op.setProperty("javax.xml.rpc.service.endpoint.address", TestService.address);
        op.setProperty("WSDL_STYLE", "DOCUMENT_NON_WRAP_STYLE");
        // invoke takes Object[] {7} but returns the bare Integer 7.
        assertEquals(7, op.invoke(new Object[] {7}));
    }

    @Test
    void soapActionCredentialsAndReadTimeoutReachThePeer() {
        // An empty input type, so the call is invoked with new Object[0].
        Operation who = Operation.newInstance(new QName(NS, "whoami"),
            new Element(new QName(NS, "whoami"), complex(), 1, 1, false),
            new Element(new QName(NS, "whoamiResponse"),
                complex(el("action", Type.STRING, 1, 1, false), el("user", Type.STRING, 1, 1, false)), 1, 1, false));
        who.setProperty("javax.xml.rpc.service.endpoint.address", TestService.address);
        who.setProperty("javax.xml.rpc.soap.http.soapaction.uri", "urn:test#whoami");
        who.setProperty("javax.xml.rpc.security.auth.username", "alice");
        who.setProperty("javax.xml.rpc.security.auth.password", "s3cret");
        // The service reports the SOAPAction header, sent within double quotes, and the username
        // and password joined by a colon.
        assertArrayEquals(new Object[] {"\"urn:test#whoami\"", "alice:s3cret"}, (Object[]) who.invoke(new Object[0]));

        // No output element: this call is only expected to fail.
        Operation slow = Operation.newInstance(new QName(NS, "slow"),
            new Element(new QName(NS, "slow"), Type.INT, 1, 1, false), null);
        slow.setProperty("javax.xml.rpc.service.endpoint.address", TestService.address);
        slow.setProperty("response_timeout", "200");
        long start = System.currentTimeMillis();
        // The call must end within 2500 ms of start, with a MarshalException whose detail is a
        // SocketTimeoutException, which shows that the response_timeout of 200 took effect.
        Throwable cause = linkedCause(slow, 3000);
        assertTrue(System.currentTimeMillis() - start < 2500);
        assertTrue(((MarshalException) cause).detail instanceof SocketTimeoutException, cause.toString());
    }

    @Test
    void keepsTheSessionCookie() {
        Operation op = op("session", el("cookie", Type.STRING, 1, 1, false));
        // With sessions kept, the first call receives a cookie, the second sends it and gets it
        // echoed, and the third sees the same one, so the cookie stays with this Operation.
        op.setProperty("javax.xml.rpc.session.maintain", "true");
        op.invoke(new Object[] {""});
        String cookie = (String) ((Object[]) op.invoke(new Object[] {""}))[0];
        assertTrue(cookie.startsWith("sid="), cookie);
        assertEquals(cookie, ((Object[]) op.invoke(new Object[] {""}))[0]);

        Operation other = op("session", el("cookie", Type.STRING, 1, 1, false));
        // A separate Operation without the session property sends no cookie and gets the empty
        // string.
        assertEquals("", ((Object[]) other.invoke(new Object[] {""}))[0]);
    }

    @Test
    void keptConnectionServesInvokesInARow() {
        // A system property, cleared in finally so that later tests do not run with kept
        // connections.
        System.setProperty("com.ibm.pvcws.http.keepconnection", "true");
        try {
            Operation op = op("echoKept", el("n", Type.INT, 1, 1, false));
            assertEquals(1, ((Object[]) op.invoke(new Object[] {1}))[0]);
            assertEquals(2, ((Object[]) op.invoke(new Object[] {2}))[0]);
        } finally {
            System.clearProperty("com.ibm.pvcws.http.keepconnection");
        }
    }

    @Test
    void faultsBecomeTheLinkedCause() {
        ComplexType problem = complex(el("code", Type.INT, 1, 1, false), el("text", Type.STRING, 1, 1, false));
        Element detailElement = new Element(new QName(NS, "problem"), problem, 1, 1, false);
        Element[] fields = {el("faultcode", Type.STRING, 1, 1, false), el("reason", Type.STRING, 1, 1, false),
            el("detail", complex(new Element(new QName(NS, "problem"), problem, 1, 1, false)), 0, 1, true)};
        Object[] detail = {new Object[] {42, "bad input"}};

        // A faultcode of Server maps to ServerException.
        Throwable server = linkedCause(op("fail", fields), new Object[] {"Server", "down", null});
        assertTrue(server instanceof ServerException, server.toString());

        // The handler knows the problem QName, so the fault becomes a FaultDetailException
        // carrying that name and the detail decoded as Object[] {42, "bad input"}.
        Operation handled = op("fail", name -> name.equals(new QName(NS, "problem")) ? detailElement : null, fields);
        FaultDetailException fde = (FaultDetailException) linkedCause(handled, new Object[] {"Custom", "no", detail});
        assertEquals(new QName(NS, "problem"), fde.getFaultDetailName());
        assertArrayEquals(new Object[] {42, "bad input"}, (Object[]) fde.getFaultDetail());

        // The same fault with no FaultDetailHandler yields exactly RemoteException, not a
        // subclass.
        Throwable unhandled = linkedCause(op("fail", fields), new Object[] {"Custom", "no", detail});
        assertEquals(RemoteException.class, unhandled.getClass());

        WSBaseFaultException base = (WSBaseFaultException) linkedCause(
            op("baseFault", el("why", Type.STRING, 1, 1, false)), new Object[] {"gone"});
        // A base fault becomes WSBaseFaultException whose detail name is the operation's response
        // element.
        assertEquals(new QName(NS, "baseFaultResponse"), base.getFaultDetailName());

        Throwable status = linkedCause(op("status", el("code", Type.INT, 1, 1, false)), new Object[] {404});
        // A status call given 404 also ends in a ServerException.
        assertTrue(status instanceof ServerException, status.toString());

        // Each invoke closes the connection it opened, also when it ends in a fault.
        int faultPort = TestService.lastPort;
        op("echo", el("n", Type.INT, 1, 1, false)).invoke(new Object[] {1});
        // A different port on the next call shows it came over a new connection rather than the
        // one that carried the fault.
        assertNotEquals(faultPort, TestService.lastPort);

        Operation file = op("echo", el("n", Type.INT, 1, 1, false));
        // A file URL instead of an HTTP address makes invoke fail with JAXRPCException.
        file.setProperty("javax.xml.rpc.service.endpoint.address", "file:///nothing-here");
        assertThrows(JAXRPCException.class, () -> file.invoke(new Object[] {1}));
    }

    @Test
    void refusesValuesThatDoNotFitTheElements() {
        // strs takes one or two entries.
        Operation op = op("echo", el("n", Type.INT, 1, 1, false), el("strs", Type.STRING, 1, 2, false));
        assertEquals("A null value was given for an element that is not nillable",
            assertThrows(JAXRPCException.class, () -> op.invoke(new Object[] {null, new String[] {"a"}})).getMessage());
        assertEquals("A value of type java.lang.Integer was expected, but java.lang.String was given",
            assertThrows(JAXRPCException.class, () -> op.invoke(new Object[] {"1", new String[] {"a"}})).getMessage());
        // One value for a type with two elements.
        assertEquals("A complex value does not hold one value for each element of its type",
            assertThrows(JAXRPCException.class, () -> op.invoke(new Object[] {1})).getMessage());
        // Three entries where maxOccurs is 2.
        assertEquals("The number of array entries lies outside minOccurs and maxOccurs",
            assertThrows(JAXRPCException.class, () -> op.invoke(new Object[] {1, new String[] {"a", "b", "c"}})).getMessage());
        // An unknown property name fails when it is set, with IllegalArgumentException rather than
        // JAXRPCException.
        assertEquals("Unknown property name: color",
            assertThrows(IllegalArgumentException.class, () -> op.setProperty("color", "red")).getMessage());
    }
}

/*
 * Checks that MessageContentHandler turns SOAP bytes into a tree of Message, Envelope, Body,
 * Fault, Elem and Text nodes, and that toXMLString writes a tree that the same parser reads back
 * unchanged. Most tests parse, write, parse again and compare the flat lists that shape builds, so
 * any change in names, namespaces, text or order shows up as a list difference. One test names
 * NoXmlnsUrisFactory in the standard SAXParserFactory system property, expects the same tree, and
 * clears the property afterwards.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pvcws.internal.jaxp.util.Attribute;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

class MessageTreeTest {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Mixes a prefixed header entry with a prefixed attribute, entities in text and attribute
     * values, an unqualified child, a default namespace declaration, and a Fault next to the
     * operation in the Body.
     */
    static final String SOAP =
        "<S:Envelope xmlns:S=\"" + ENV + "\">"
        + "<S:Header><h:token xmlns:h=\"urn:h\" h:level=\"2\">abc</h:token></S:Header>"
        + "<S:Body><m:echo xmlns:m=\"urn:m\" id=\"7\" note=\"a&lt;b&amp;&quot;c\">"
        + "<m:text>x &amp; y &lt; z</m:text><inner><m:deep>1</m:deep></inner>"
        + "<d xmlns=\"urn:default\"><e>2</e></d></m:echo>"
        + "<S:Fault><faultcode>S:Server</faultcode><faultstring>boom</faultstring></S:Fault>"
        + "</S:Body></S:Envelope>";

    static Message parse(String xml) throws Exception {
        return MessageContentHandler.parse(xml.getBytes(StandardCharsets.UTF_8), "UTF-8");
    }

    /** The names, attributes and texts of a tree, in document order. */
    static List<String> shape(Elem e) {
        // Walks depth first: a Text gives one "text:" entry and no "end", while an element gives
        // "elem:" with its QName, then its children's entries, then "end"; for example,
        // <a>t<b/></a> in urn:x gives elem:{urn:x}a, text:t, elem:{urn:x}b, end, end.
        List<String> out = new ArrayList<>();
        if (e instanceof Text) {
            out.add("text:" + ((Text) e).getValue());
            return out;
        }
        out.add("elem:" + e.getQName());
        Enumeration children = e.getChildren();
        // A null enumeration counts as no children.
        while (children != null && children.hasMoreElements()) {
            out.addAll(shape((Elem) children.nextElement()));
        }
        out.add("end");
        return out;
    }

    /** A parser factory that knows the xmlns-uris feature but does not support it. */
    public static class NoXmlnsUrisFactory extends SAXParserFactory {
        /**
         * Passes every call through to a real default factory, except that setting the xmlns-uris
         * feature throws SAXNotSupportedException rather than SAXNotRecognizedException.
         */
        final SAXParserFactory real = SAXParserFactory.newDefaultInstance();

        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            // The namespace-aware flag set on this wrapper must be copied to the real factory
            // before each parser is built, because the real factory is not namespace aware by
            // default.
            real.setNamespaceAware(isNamespaceAware());
            return real.newSAXParser();
        }

        public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            // Matches by suffix, so any feature URI ending in /xmlns-uris is refused.
            if (name.endsWith("/xmlns-uris")) {
                throw new SAXNotSupportedException(name);
            }
            real.setFeature(name, value);
        }

        public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            // Only setting xmlns-uris fails; querying it still reaches the real factory.
            return real.getFeature(name);
        }
    }

    @Test
    void parsesAnEnvelopeAndWritesItBack() throws Exception {
        Message msg = parse(SOAP);
        Envelope env = msg.getEnvelope();
        assertNotNull(env.getHeader());
        Elem echo = msg.getBody().getChild(new QName("urn:m", "echo"));
        assertEquals("7", echo.getAttribute(new QName("", "id")).value);
        // &lt;, &amp; and &quot; in the source come back as <, & and ".
        assertEquals("a<b&\"c", echo.getAttribute(new QName("", "note")).value);
        assertEquals("x & y < z", ((Text) echo.getChild("text").getChild(0)).getValue());
        // Element d declares a default namespace, so its unprefixed child e resolves to
        // urn:default.
        assertEquals(new QName("urn:default", "e"), echo.getChild("d").getChild(0).getQName());
        // A Body child with the name Message.faultName is built as a Fault.
        assertTrue(msg.getBody().getChild(Message.faultName) instanceof Fault);
        assertEquals("urn:h", ((com.ibm.pvcws.internal.jaxp.namespace.NSDecl) env.getHeader().getChild(0).getNSDecls().nextElement()).getURL());

        // The first parse is the reference for the second parser and for both written forms.
        List<String> expected = shape(env);
        System.setProperty("javax.xml.parsers.SAXParserFactory", NoXmlnsUrisFactory.class.getName());
        try {
            assertEquals(expected, shape(parse(SOAP).getEnvelope()));
        } finally {
            // This runs in finally so that a failed assertion does not leave the wrapper factory
            // in place for other tests.
            System.clearProperty("javax.xml.parsers.SAXParserFactory");
        }
        // OperationImpl escapes text itself; the writer escapes attribute values.
        ((Text) echo.getChild("text").getChild(0)).replace("x &amp; y &lt; z");
        for (boolean indent : new boolean[] {false, true}) {
            String xml = env.toXMLString(indent);
            Message again = parse(xml);
            // Only the unindented form is compared by shape; the indented form is checked through
            // its attribute values alone.
            if (!indent) {
                assertEquals(expected, shape(again.getEnvelope()), xml);
            }
            assertEquals("a<b&\"c", again.getBody().getChild(new QName("urn:m", "echo"))
                .getAttribute(new QName("", "note")).value);
            assertEquals("2", again.getEnvelope().getHeader().getChild(new QName("urn:h", "token"))
                .getAttribute(new QName("urn:h", "level")).value);
        }
    }

    @Test
    void namesWithoutDeclarationsGetPrefixesInScope() throws Exception {
        // The tree is built with QNames that carry no declarations: op has no prefix, same shares
        // op's namespace under another prefix, own has prefix b and an unprefixed attribute in
        // urn:c, and plain has no namespace. The writer must declare prefixes itself so that every
        // namespace survives a parse.
        Message msg = new Message();
        Envelope env = new Envelope(msg, null);
        msg.addChild(env);
        Body body = new Body(env, null);
        env.addChild(body);
        Elem op = new Elem(new QName("urn:a", "op"), body);
        body.addChild(op);
        Elem same = new Elem(new QName("urn:a", "same", "other"), op);
        op.addChild(same);
        Elem own = new Elem(new QName("urn:b", "own", "b"), op);
        op.addChild(own);
        own.addAttribute(new Attribute(new QName("urn:c", "at"), "v"));
        Elem plain = new Elem(new QName("plain"), op);
        op.addChild(plain);
        String xml = env.toXMLString(false);
        Message again = parse(xml);
        Elem op2 = again.getBody().getChild(new QName("urn:a", "op"));
        assertNotNull(op2, xml);
        assertNotNull(op2.getChild(new QName("urn:a", "same")), xml);
        assertEquals("v", op2.getChild(new QName("urn:b", "own")).getAttribute(new QName("urn:c", "at")).value);
        // plain is op's third child, after same and own.
        assertEquals(new QName("plain"), op2.getChild(2).getQName());
        assertTrue(xml.contains("<b:own"), xml);
    }

    @Test
    void eachPrefixIsDeclaredOnceOnAnElement() throws Exception {
        // Each case rebinds a prefix below where it was first declared: xmlns="" undeclares the
        // default, p moves from urn:p1 to urn:p2, and a moves from urn:1 to urn:2 above a
        // grandchild.
        Elem body = parse("<S:Envelope xmlns:S=\"" + ENV + "\"><S:Body>"
            + "<o xmlns=\"urn:d\"><local xmlns=\"\"><x/></local></o>"
            + "<p:q xmlns:p=\"urn:p1\"><p:r xmlns:p=\"urn:p2\" p:at=\"1\"/></p:q>"
            + "<a:one xmlns:a=\"urn:1\"><a:two xmlns:a=\"urn:2\"><a:three/></a:two></a:one>"
            + "</S:Body></S:Envelope>").getBody();
        for (Elem e : new Elem[] {body.getChild(0).getChild(0), body.getChild(1).getChild(0),
            body.getChild(2).getChild(0).getChild(0)}) {
            // Each inner element is written alone and read back by parseElem. An equal shape shows
            // each prefix was bound to the right namespace, and a prefix declared twice on one
            // element would make the parse fail.
            String xml = e.toXMLString(false, true);
            Elem again = MessageContentHandler.parseElem(xml.getBytes(StandardCharsets.UTF_8), "UTF-8");
            assertEquals(shape(e), shape(again), xml);
            assertEquals(e.getAttribute(new QName("urn:p2", "at")) == null,
                again.getAttribute(new QName("urn:p2", "at")) == null, xml);
        }
    }

    @Test
    void refusesWhatTheCodeDoesNotAccept() throws Exception {
        SAXException pi = assertThrows(SAXException.class, () -> parse(
            "<S:Envelope xmlns:S=\"" + ENV + "\"><S:Body><?x y?></S:Body></S:Envelope>"));
        assertEquals("A SOAP message must not hold a processing instruction", pi.getMessage());
        // parseElem reads a single element, and it rejects a whole Envelope with this message.
        SAXException env = assertThrows(SAXException.class, () -> MessageContentHandler.parseElem(
            SOAP.getBytes(StandardCharsets.UTF_8), "UTF-8"));
        assertEquals("A SOAP Envelope cannot be read as a lone element", env.getMessage());
    }

    @Test
    void parseElemReadsALoneElement() throws Exception {
        Elem e = MessageContentHandler.parseElem(
            "<p:item xmlns:p=\"urn:p\"><p:v>3</p:v></p:item>".getBytes(StandardCharsets.UTF_8), null);
        assertEquals(new QName("urn:p", "item"), e.getQName());
        // The written form matches the input character for character; the encoding here was passed
        // as null.
        assertEquals("<p:item xmlns:p=\"urn:p\"><p:v>3</p:v></p:item>", e.toXMLString(false));
    }
}

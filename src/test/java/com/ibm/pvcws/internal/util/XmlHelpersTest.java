/*
 * Exercises the helpers of this package: NodeProcessor writing DOM nodes as XML,
 * XMLSpecialCharacterEncoder escaping and unescaping, QNameValidator accepting only NCNames, and
 * QuickSort sorting part of a Vector with the package's own Comparator. Where exact bytes don't
 * matter, output from nodeToString is checked by parsing it again with a namespace-aware DOM
 * parser.
 */
package com.ibm.pvcws.internal.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pvcws.internal.jaxrpc.exception.InvalidQNameException;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

class XmlHelpersTest {

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness makes getNamespaceURI and getAttributeNS return URIs on the parsed
        // nodes.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void nodeToStringWritesADocument() throws Exception {
        // The elements carry URIs because they are made with createElementNS, so the writer must
        // add the xmlns declarations itself.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElementNS("urn:r", "r:root");
        doc.appendChild(root);
        root.setAttribute("id", "a&b");
        Element child = doc.createElementNS("urn:d", "child");
        child.appendChild(doc.createTextNode("x < y"));
        root.appendChild(child);
        root.appendChild(doc.createComment("note"));
        root.appendChild(doc.createCDATASection("<raw>"));

        String xml = NodeProcessor.nodeToString(doc, false);
        // With false, the output starts with an XML declaration, and the root's prefix r is
        // declared on the root.
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><r:root xmlns:r=\"urn:r\""), xml);
        Element again = parse(xml).getDocumentElement();
        assertEquals("urn:r", again.getNamespaceURI());
        assertEquals("a&b", again.getAttribute("id"));
        Element child2 = (Element) again.getFirstChild();
        assertEquals("urn:d", child2.getNamespaceURI());
        assertEquals("x < y", child2.getTextContent());
        // The comment is written with one space on each side, so its parsed value is " note ".
        assertEquals(" note ", again.getChildNodes().item(1).getNodeValue());
        assertEquals("<raw>", again.getChildNodes().item(2).getNodeValue());

        // With true, no declaration is written; the unprefixed child gets a default namespace
        // declaration, and its text is escaped.
        assertEquals("<child xmlns=\"urn:d\">x &lt; y</child>", NodeProcessor.nodeToString(child, true));

        // A parsed document holds its declarations as attributes too: each is written once.
        Document parsed = parse("<r:root xmlns:r=\"urn:r\" xmlns:o=\"urn:o\" o:a=\"1\"><r:c>t</r:c></r:root>");
        Element reparsed = parse(NodeProcessor.nodeToString(parsed, true)).getDocumentElement();
        assertEquals("1", reparsed.getAttributeNS("urn:o", "a"));
        assertEquals("urn:r", reparsed.getFirstChild().getNamespaceURI());

        String mixed = "<p>Hello <b>big</b> <i>new</i>\n world</p>";
        // Mixed content keeps its spaces and newline, since the writer adds no indentation.
        assertEquals(mixed, NodeProcessor.nodeToString(parse(mixed), true));
        DocumentType type = doc.getImplementation().createDocumentType("html", "-//W3C//DTD XHTML 1.0 Strict//EN", "strict.dtd");
        // A DocumentType is written with its public and system ids and two spaces between the
        // brackets of the internal subset.
        assertEquals("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"strict.dtd\" [  ]>",
            NodeProcessor.nodeToString(type, true));
    }

    @Test
    void encoderRoundTripsSpecialCharacters() {
        String text = "a & b < c > d \"e\" 'f' &amp;";
        String encoded = XMLSpecialCharacterEncoder.encodeString(text);
        // Each of & < > " ' becomes an entity, and &amp; is escaped again as &amp;amp;, so
        // decoding restores the exact input.
        assertEquals("a &amp; b &lt; c &gt; d &quot;e&quot; &#39;f&#39; &amp;amp;", encoded);
        assertEquals(text, XMLSpecialCharacterEncoder.decodeString(encoded));
    }

    @Test
    void validateQNameAcceptsNCNamesOnly() throws Exception {
        // Letters, digits, underscore, hyphen and dot are allowed after the first character, and a
        // null prefix is accepted.
        QNameValidator.validateQName("_local-1.x", "p2");
        QNameValidator.validateQName("local", null);
        InvalidQNameException local = assertThrows(InvalidQNameException.class,
            () -> QNameValidator.validateQName("1abc", "p"));
        assertEquals("Invalid local part of a QName: 1abc", local.getMessage());
        // A local part made only of spaces is rejected.
        assertThrows(InvalidQNameException.class, () -> QNameValidator.validateQName("  ", null));
        InvalidQNameException prefix = assertThrows(InvalidQNameException.class,
            () -> QNameValidator.validateQName("ok", "9p"));
        assertEquals("Invalid prefix of a QName: 9p", prefix.getMessage());
        assertThrows(InvalidQNameException.class, () -> QNameValidator.validateQName("a|b", null));
        // The message names the part that failed, and a bad last character is caught as well as a
        // bad first one.
        assertEquals("Invalid prefix of a QName: p|", assertThrows(InvalidQNameException.class,
            () -> QNameValidator.validateQName("ok", "p|")).getMessage());
    }

    @Test
    void quickSortSortsARange() {
        Vector v = new Vector(Arrays.asList(9, 8, 5, 3, 7, 1, 3, 0));
        // This is the package's Comparator, called through compareTo(a, b).
        Comparator byValue = (a, b) -> ((Integer) a) - ((Integer) b);
        // Bounds are inclusive: indices 1 to 6 hold 8, 5, 3, 7, 1, 3 and become 1, 3, 3, 5, 7, 8,
        // while the 9 at index 0 and the 0 at index 7 stay put.
        QuickSort.sort(v, 1, 6, byValue);
        assertEquals(Arrays.asList(9, 1, 3, 3, 5, 7, 8, 0), v);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
            () -> QuickSort.sort(v, 0, 8, byValue));
        assertEquals("The bounds to sort lie outside the vector", e.getMessage());

        // Counts comparisons and stops a sort that passes n * n of them.
        int[] comparisons = {0, 24 * 24};
        Comparator counting = (a, b) -> {
            assertTrue(++comparisons[0] <= comparisons[1], "more than " + comparisons[1] + " comparisons");
            return byValue.compareTo(a, b);
        };
        // Twenty-four equal values must sort within 576 comparisons.
        QuickSort.sort(new Vector(Collections.nCopies(24, 4)), 0, 23, counting);
        Random random = new Random(1);
        Vector values = new Vector();
        for (int i = 0; i < 200; i++) {
            values.add(random.nextInt(1000));
        }
        List sorted = new ArrayList(values);
        Collections.sort(sorted);
        // The count is reset and the limit raised to 40000 for 200 values drawn with seed 1, and
        // the result must match Collections.sort.
        comparisons[0] = 0;
        comparisons[1] = 200 * 200;
        QuickSort.sort(values, 0, 199, counting);
        assertEquals(sorted, values);
    }
}

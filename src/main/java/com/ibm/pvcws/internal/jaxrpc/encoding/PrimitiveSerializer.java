/*
 * Each deserializer joins the element's Text children through text and parses the result with the
 * matching Java parser. Numbers and booleans are trimmed first; strings and Base64 are not.
 */
package com.ibm.pvcws.internal.jaxrpc.encoding;

import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;

import java.io.IOException;

/**
 * Reads simple values from the text of an element, in their XML Schema lexical forms. A
 * malformed number throws NumberFormatException.
 */
public class PrimitiveSerializer {

    /**
     * @return the text children of the element, joined
     */
    private static String text(Elem elem) {
        // Only direct Text children count. Child elements and their text are skipped, so mixed
        // content yields just the element's own text.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < elem.getNbrChildren(); i++) {
            if (elem.getChild(i) instanceof Text) {
                sb.append(((Text) elem.getChild(i)).getValue());
            }
        }
        return sb.toString();
    }

    public static boolean deserializeBoolean(Elem elem) {
        String s = text(elem).trim();
        // Accepts the four XML Schema boolean forms. Anything else, including empty text, throws
        // IllegalArgumentException rather than NumberFormatException.
        if (s.equals("true") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("0")) {
            return false;
        }
        throw new IllegalArgumentException("Not a boolean: " + s);
    }

    public static byte deserializeByte(Elem elem) {
        return Byte.parseByte(text(elem).trim());
    }

    public static short deserializeShort(Elem elem) {
        return Short.parseShort(text(elem).trim());
    }

    public static int deserializeInt(Elem elem) {
        return Integer.parseInt(text(elem).trim());
    }

    public static long deserializeLong(Elem elem) {
        return Long.parseLong(text(elem).trim());
    }

    public static float deserializeFloat(Elem elem) {
        String s = text(elem).trim();
        // Schema writes infinity as INF and -INF, which parseFloat does not accept, so these are
        // mapped first. NaN is left to parseFloat, which takes it as it stands.
        if (s.equals("INF")) {
            return Float.POSITIVE_INFINITY;
        }
        if (s.equals("-INF")) {
            return Float.NEGATIVE_INFINITY;
        }
        return Float.parseFloat(s);
    }

    public static double deserializeDouble(Elem elem) {
        String s = text(elem).trim();
        if (s.equals("INF")) {
            return Double.POSITIVE_INFINITY;
        }
        if (s.equals("-INF")) {
            return Double.NEGATIVE_INFINITY;
        }
        return Double.parseDouble(s);
    }

    public static String deserializeString(Elem elem) {
        // Not trimmed, because leading and trailing white space is part of a string value.
        return text(elem);
    }

    public static byte[] deserializeBase64Binary(Elem elem) throws IOException {
        // Untrimmed text is passed on because Base64.decode drops all white space itself.
        return Base64.decode(text(elem));
    }
}

package com.ibm.pvcws.internal.jaxrpc.soap;

import com.ibm.pvcws.internal.util.CharUtils;

/**
 * Class used to represent XML Text value in SOAP Message.
 */
public class Text extends Elem {

    private StringBuffer data = null;
    /**
     * Starts true, so a node that never receives characters counts as all spaces.
     */
    private boolean allSpaces = true;

    public Text(String value, Elem parent) {
        super(null, parent);
        replace(value);
    }

    public Text(char[] cdata, int start, int len, Elem parent) {
        super(null, parent);

        // NOT possible to determine if the caller intended EMPTY string or NULL
        append(cdata, start, len);
    }

    public void append(char[] cdata, int start, int len) {
        if (len <= 0) {
            // do nothing for a zero-length string
            return;
        }
        if (data == null) {
            data = new StringBuffer(len);
        }
        data.append(cdata, start, len);
        // Once false it stays false. A parser may deliver one text value over several append
        // calls, and every chunk must be spaces.
        allSpaces = allSpaces && isAllSpaces(cdata, start, len);
    }

    public boolean isEmpty() {
        return (data == null || data.length() == 0);
    }

    public boolean isAllSpaces() {
        return allSpaces;
    }

    /**
     * @return the underlying string value of this node, or empty string
     */
    public String getValue() {
        return this.isEmpty() ? "" : data.toString();
    }

    /**
     * Replace the value of the Text node. NOTE: character events may span part or
     * all of the value of this node.
     *
     * @param value String
     */
    public void replace(String value) {
        // Null or empty input keeps the previous value and allSpaces unchanged.
        if (value == null || value.length() == 0) {
            return; // do nothing.
        }
        // Replaces the whole value, so allSpaces is recomputed rather than combined with the old
        // flag.
        data = new StringBuffer(value);
        allSpaces = isAllSpaces(value);
    }

    private static boolean isAllSpaces(char[] chars, int start, int len) {
        if (chars == null) {
            return true;
        }
        while (len > 0) {
            if (!CharUtils.isSpace(chars[start++])) {
                return false;
            }
            len--;
        }
        return true;
    }

    private static boolean isAllSpaces(String s) {
        if (s == null) {
            return true;
        }
        int len = s.length();
        while (--len >= 0) {
            if (!CharUtils.isSpace(s.charAt(len))) {
                return false;
            }
        }
        return true;
    }

}

package com.ibm.pvcws.internal.jaxrpc.encoding;

import java.io.IOException;

/**
 * Base64 encoding of binary data (RFC 2045 alphabet), handed on to java.util.Base64.
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    /**
     * Decodes the text, white space left out; text that is not Base64 throws IOException.
     */
    public static byte[] decode(String text) throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (!com.ibm.pvcws.internal.util.CharUtils.isSpace(text.charAt(i))) {
                sb.append(text.charAt(i));
            }
        }
        if (sb.length() % 4 != 0) {
            throw new IOException("Not Base64: " + text);
        }
        try {
            return java.util.Base64.getDecoder().decode(sb.toString());
        } catch (IllegalArgumentException e) {
            throw new IOException("Not Base64: " + text);
        }
    }
}

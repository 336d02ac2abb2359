package com.ibm.pvcws.internal.util;

/**
 * Character tests for XML text.
 */
public class CharUtils {

    /**
     * XML white space: space, tab, carriage return and line feed.
     */
    public static boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }
}

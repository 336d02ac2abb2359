package com.ibm.pvcws.internal.trace;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the numbered messages, from the messages bundle beside this class. An unknown key
 * gives the key itself.
 */
public class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle("com.ibm.pvcws.internal.trace.messages");

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getString(String key, Object arg) {
        return getString(key, new Object[] { arg });
    }

    public static String getString(String key, Object[] args) {
        return MessageFormat.format(getString(key), args);
    }
}

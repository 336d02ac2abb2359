/*
 * Each log method maps the numeric level through toLevel and hands the message to one shared
 * logger named com.ibm.pvcws.
 */
package com.ibm.pvcws.internal.trace;

import java.util.logging.Level;

/**
 * Writes the library's log through java.util.logging. Levels: 1 error, 2 warning, 3 info,
 * 4 detail.
 */
public class Logger {

    static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.ibm.pvcws");

    static Level toLevel(int level) {
        switch (level) {
            case 1: return Level.SEVERE;
            case 2: return Level.WARNING;
            case 3: return Level.INFO;
            // Any level other than 1 to 3, including 0 or a negative number, falls through to
            // FINE.
            default: return Level.FINE;
        }
    }

    public static void log(int level, String message) {
        LOG.log(toLevel(level), message);
    }

    public static void log(int level, String message, Throwable thrown) {
        LOG.log(toLevel(level), message, thrown);
    }

    public static void log(int level, String source, String message) {
        // The source is reported as the class name, and no method name is given.
        LOG.logp(toLevel(level), source, null, message);
    }
}

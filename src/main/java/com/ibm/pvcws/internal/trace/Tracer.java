package com.ibm.pvcws.internal.trace;

import java.util.logging.Level;

/**
 * Traces the library's steps through java.util.logging, at level FINER.
 */
public class Tracer {

    public static void log(int level, String message) {
        Logger.LOG.log(Level.FINER, message);
    }
}

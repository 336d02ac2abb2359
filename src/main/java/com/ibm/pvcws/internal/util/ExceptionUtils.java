package com.ibm.pvcws.internal.util;

import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;

/**
 * Keeps an exception in the MessageContext of the current thread.
 */
public class ExceptionUtils {

    private static final String EXCEPTION_PROPERTY = "com.ibm.pvcws.exception";

    /**
     * Stores the exception; nothing is stored when the thread has no context.
     */
    public static void setExceptionInMsgCtx(Exception cause) {
        MessageContext context = MessageContext.getCurrentThreadsContext();
        if (context != null) {
            context.setProperty(EXCEPTION_PROPERTY, cause);
        }
    }

    /**
     * @return the stored exception, or null when there is none or no context
     */
    public static Exception getExceptionFromMsgCtx() {
        MessageContext context = MessageContext.getCurrentThreadsContext();
        return context == null ? null : (Exception) context.getProperty(EXCEPTION_PROPERTY);
    }
}

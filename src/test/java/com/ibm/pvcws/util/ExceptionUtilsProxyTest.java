/*
 * Checks that ExceptionUtilsProxy keeps an exception in the current thread's MessageContext. With
 * no context installed, a set is lost and get returns null; with one installed, the same object
 * comes back; once the context is cleared, get returns null again.
 */
package com.ibm.pvcws.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;
import org.junit.jupiter.api.Test;

class ExceptionUtilsProxyTest {

    @Test
    void keepsTheExceptionInTheThreadsContext() {
        ExceptionUtilsProxyIfc proxy = new ExceptionUtilsProxy();
        Exception e = new Exception("kept");
        proxy.setExceptionInMsgCtx(e);
        assertNull(proxy.getExceptionFromMsgCtx());

        MessageContext.setCurrentThreadsContext(MessageContext.getInstance());
        try {
            proxy.setExceptionInMsgCtx(e);
            assertSame(e, proxy.getExceptionFromMsgCtx());
        } finally {
            MessageContext.setCurrentThreadsContext(null);
        }
        assertNull(proxy.getExceptionFromMsgCtx());
    }
}

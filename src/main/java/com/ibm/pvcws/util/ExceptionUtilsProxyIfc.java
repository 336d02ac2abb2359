package com.ibm.pvcws.util;

/**
 * The ExceptionUtilsProxyIfc interface is the interface to a delegate to the
 * internal exception utility methods.  
 */
public interface ExceptionUtilsProxyIfc {

     /**
      * Implemented by ExceptionUtilsProxy through static ExceptionUtils calls.
      */
     public void setExceptionInMsgCtx(Exception cause) ;

     public Exception getExceptionFromMsgCtx();
}

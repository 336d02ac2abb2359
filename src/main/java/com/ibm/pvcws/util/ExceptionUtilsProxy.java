package com.ibm.pvcws.util;

import com.ibm.pvcws.internal.util.ExceptionUtils;

/**
 * The ExceptionUtilsProxy class is a delegate to the exception utilities in the
 * internal package.
 */
public class ExceptionUtilsProxy implements ExceptionUtilsProxyIfc {


     /**
      * Instance wrapper over static calls, so callers can depend on the ExceptionUtilsProxyIfc
      * interface.
      */
     public Exception getExceptionFromMsgCtx(){
        return ExceptionUtils.getExceptionFromMsgCtx();
     }

     public void setExceptionInMsgCtx(Exception cause)  { 
        ExceptionUtils.setExceptionInMsgCtx(cause);
     }
}

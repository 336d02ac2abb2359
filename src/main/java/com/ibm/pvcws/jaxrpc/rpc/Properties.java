/*
 * Holds shared string constants used as property names and values. WSDL_STYLE through
 * SERVER_HANDLER_LIST have the same text as the constants in SoapMessageConstants, so values from
 * either class compare equal.
 */
package com.ibm.pvcws.jaxrpc.rpc;

/**
 * Property names.
 */
public class Properties {

    
    public static final String WSDL_STYLE = "WSDL_STYLE";
    public static final String DOCUMENT_NON_WRAP_STYLE = "DOCUMENT_NON_WRAP_STYLE";
    public static final String DOCUMENT_WRAP_STYLE = "DOCUMENT_WRAP_STYLE";
    public static final String SERVER_HANDLER_LIST = "SERVER_HANDLER_LIST";    
    public static final String CLIENT_HANDLER_LIST = "CLIENT_HANDLER_LIST";
    
    /**
     * BYTE_BASE64BIN and BYTE_UNBOUNDED hold text that differs from their constant names, so
     * matching must use the constants rather than the names.
     */
    public static final String BYTE_ARRAY_ENCODING = "BYTE_ARRAY_ENCODING";
    public static final String BYTE_BASE64BIN = "base64Binary";
    public static final String BYTE_UNBOUNDED = "byteUnbounded";
        
    public static final String KEY_VAL_FULLY_QUALIFIED = "KEY_VAL_FULLY_QUALIFIED";    
    
    
       
// ***************************************************************************
// Call Properties
// ***************************************************************************

  /*
   *   Call Property Name for the response timeout
   */
  public static final String RESPONSE_TIMEOUT_PROPERTY  = "response_timeout";
}

package com.ibm.pvcws.util;

/**
 * SoapMessageConstants is an interface that holds definitions for processing Soap messages.
 */
public interface SoapMessageConstants {

    /**
     * Same names and values as the first four in Properties, so keep both in step.
     */
    public static final String WSDL_STYLE = "WSDL_STYLE";
    public static final String DOCUMENT_NON_WRAP_STYLE = "DOCUMENT_NON_WRAP_STYLE";
    public static final String DOCUMENT_WRAP_STYLE = "DOCUMENT_WRAP_STYLE";
    public static final String SERVER_HANDLER_LIST = "SERVER_HANDLER_LIST";	
        
}

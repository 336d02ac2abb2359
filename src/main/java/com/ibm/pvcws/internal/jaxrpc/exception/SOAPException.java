package com.ibm.pvcws.internal.jaxrpc.exception;

/**
 * A failure in handling a SOAP message, with the exception that caused it, if any.
 */
public class SOAPException extends Exception {

    private static final long serialVersionUID = 4215834117428346210L;

    private Exception cause;

    public SOAPException(String message, Exception cause) {
        super(message);
        this.cause = cause;
    }

    public Exception getCauseException() {
        return cause;
    }
}

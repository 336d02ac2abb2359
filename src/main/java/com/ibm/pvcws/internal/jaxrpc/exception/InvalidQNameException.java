package com.ibm.pvcws.internal.jaxrpc.exception;

/**
 * A QName whose local part or prefix is not an NCName.
 */
public class InvalidQNameException extends Exception {

    private static final long serialVersionUID = -6381204750919402735L;

    public InvalidQNameException(String message) {
        super(message);
    }
}

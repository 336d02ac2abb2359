package com.ibm.pvcws.soap.handler;

/**
 * Finds the Handler that a handler description names.
 */
public interface HandlerFactory {

    /**
     * @return the Handler with this description, or null when there is none
     */
    public Handler getHandler(String description);
}

package com.ibm.pvcws.internal.jaxrpc.security;

import com.ibm.pvcws.internal.jaxrpc.soap.Message;

import java.util.Hashtable;

/**
 * The message that handlers work on, with properties that they share. A context bound to a
 * thread is used by every operation invoked on that thread.
 */
public class MessageContext {

    private static ThreadLocal current = new ThreadLocal();

    private Hashtable properties = new Hashtable();
    private Message message;
    private boolean request;

    /**
     * @return the context bound to the calling thread, or null
     */
    public static MessageContext getCurrentThreadsContext() {
        return (MessageContext) current.get();
    }

    /**
     * Binds the context to the calling thread; null clears the binding.
     */
    public static void setCurrentThreadsContext(MessageContext context) {
        current.set(context);
    }

    /**
     * @return a new context, bound to no thread
     */
    public static MessageContext getInstance() {
        return new MessageContext();
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Sets the property; a null value removes it.
     */
    public void setProperty(String name, Object value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }
}

package com.ibm.pvcws.soap.handler;

import com.ibm.pvcws.internal.binding.Activator;

import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/**
 * Finds handlers in the OSGi service registry: a Handler service whose service.description is
 * the handler description. Outside OSGi no handler is found.
 */
public class HandlerFactoryImpl implements HandlerFactory {

    private static final HandlerFactoryImpl factory = new HandlerFactoryImpl();

    public static HandlerFactory getHandlerFactory() {
        return factory;
    }

    public Handler getHandler(String description) {
        ServiceReference ref = Activator.getServiceReference(Handler.class.getName(),
            Constants.SERVICE_DESCRIPTION, description);
        return ref == null ? null : (Handler) Activator.getBundleContext().getService(ref);
    }
}

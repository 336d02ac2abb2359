package com.ibm.pvcws.soap.handler;

import com.ibm.pvcws.internal.binding.Activator;
import com.ibm.pvcws.internal.binding.BindingUtil;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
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
        BundleContext context = Activator.getBundleContext();
        if (context == null || description == null) {
            return null;
        }
        try {
            ServiceReference[] refs = context.getServiceReferences(Handler.class.getName(),
                "(" + Constants.SERVICE_DESCRIPTION + "=" + BindingUtil.escape(description) + ")");
            return refs == null ? null : (Handler) context.getService(refs[0]);
        } catch (InvalidSyntaxException e) {
            return null;
        }
    }
}

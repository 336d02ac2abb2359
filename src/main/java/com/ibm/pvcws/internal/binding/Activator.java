package com.ibm.pvcws.internal.binding;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * The library's start in an OSGi framework: keeps the framework's BundleContext, through which
 * handlers and local endpoints are found.
 */
public class Activator implements BundleActivator {

    private static BundleContext context;

    /**
     * @return the BundleContext, or null outside OSGi
     */
    public static BundleContext getBundleContext() {
        return context;
    }

    public void start(BundleContext bundleContext) {
        context = bundleContext;
    }

    public void stop(BundleContext bundleContext) {
        context = null;
    }

    /**
     * @return a service of the class registered with the property set to the value, or null,
     *         also outside OSGi
     */
    public static ServiceReference getServiceReference(String className, String property, String value) {
        BundleContext bundleContext = context;
        if (bundleContext == null || value == null) {
            return null;
        }
        StringBuffer filter = new StringBuffer("(").append(property).append('=');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '(' || c == ')' || c == '*') {
                filter.append('\\');
            }
            filter.append(c);
        }
        try {
            ServiceReference[] refs = bundleContext.getServiceReferences(className, filter.append(')').toString());
            return refs == null ? null : refs[0];
        } catch (InvalidSyntaxException e) {
            return null;
        }
    }
}

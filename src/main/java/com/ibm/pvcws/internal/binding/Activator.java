package com.ibm.pvcws.internal.binding;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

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
}

/*
 * Launches an embedded Felix framework whose system bundle starts and stops the library's
 * Activator, so tests get its lifecycle without installing a bundle. Each start uses a new
 * temporary storage directory, cleaned on first init.
 */
package support;

import com.ibm.pvcws.internal.binding.Activator;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.felix.framework.Felix;
import org.apache.felix.framework.util.FelixConstants;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/** Starts Apache Felix with the library's BundleActivator, which the framework starts. */
public class Osgi {

    public static Framework start() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(FelixConstants.SYSTEMBUNDLE_ACTIVATORS_PROP, List.of(new Activator()));
        Framework framework = new Felix(config);
        framework.start();
        return framework;
    }

    public static void stop(Framework framework) throws Exception {
        framework.stop();
        // Waits at most ten seconds for the framework to finish stopping.
        framework.waitForStop(10000);
    }
}

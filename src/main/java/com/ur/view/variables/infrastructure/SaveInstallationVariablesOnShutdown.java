/*
 * On construction it registers a JVM shutdown hook that saves, through Persistence, the variables
 * of whatever installation is current when the hook runs. A failed save is logged as an error.
 */
package com.ur.view.variables.infrastructure;

import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.util.logging.Log;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Saves the current installation's variables when the program ends.
 */
@Singleton
public class SaveInstallationVariablesOnShutdown {

    @Inject
    public SaveInstallationVariablesOnShutdown(final RobotInstallationSite site, final Persistence persistence) {
        Runtime.getRuntime().addShutdownHook(new Thread("Save installation variables") {
            @Override
            public void run() {
                try {
                    // The installation is read when the hook runs, not when it is registered.
                    persistence.save(site.getInstallation());
                } catch (IOException e) {
                    Log.error("Could not save the installation variables", e);
                }
            }
        });
    }
}

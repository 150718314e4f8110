/*
 * On construction it starts one daemon thread that, every INTERVAL_SECONDS, checks the current
 * installation's variables component and saves it through Persistence when it reports itself
 * modified. Persistence.save leaves the variables unmodified, so values that have not changed
 * since the last save are not written again.
 */
package com.ur.view.variables.infrastructure;

import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.util.logging.Log;
import com.ur.view.variables.domain.InstallationVariables;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Saves the current installation's variables every few seconds while they are modified, so that
 * the values programs give them survive a crash.
 */
@Singleton
public class SaveInstallationVariablesOnInterval {

    /**
     * Both the first delay and the pause between runs; with a fixed delay the pause counts from
     * the end of one run, so two saves never overlap.
     */
    static final long INTERVAL_SECONDS = 10;

    private final RobotInstallationSite site;
    private final Persistence persistence;

    @Inject
    public SaveInstallationVariablesOnInterval(RobotInstallationSite site, Persistence persistence) {
        this.site = site;
        this.persistence = persistence;
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Save installation variables on interval");
                // As a daemon this thread does not keep the JVM running at exit.
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException escaping this call would stop every later run, because
                // scheduleWithFixedDelay does not repeat a task that threw.
                saveIfModified();
            }
        }, INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    void saveIfModified() {
        InstallationVariables variables = site.getInstallation().getComponent(InstallationVariables.class);
        // A missing component or one with no changes means nothing is written this round.
        if (variables != null && variables.isModified()) {
            try {
                persistence.save(site.getInstallation());
            } catch (IOException e) {
                // A failed save is only logged as a warning; the check runs again at the next
                // interval.
                Log.warning("Could not save the installation variables", e);
            }
        }
    }
}

/*
 * Vetoes shutdown while the installation has unsaved changes unless the user resolves them in a
 * yes/no/cancel dialog. canShutdown shows the dialog and then blocks, polling a flag that the
 * dialog listener sets; Yes saves and allows shutdown, No allows it without saving, and Cancel
 * refuses it. An unmodified installation allows shutdown at once without any dialog.
 */
package gui.installation;

import com.ur.i18n.TextResource;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.system.ShutdownVeto;
import com.ur.util.Waiting;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import gui.tools.DialogCreator;
import gui.tools.YesNoMessage;
import gui.tools.dialogs.YesNoCancelDialogListener;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SaveInstallationShutDownVeto implements ShutdownVeto {
    private final RobotInstallationSite robotInstallationSite;
    private final DialogCreator dialogCreator;
    private final TextResource textResource;
    /**
     * Volatile so that writes from the listener callbacks are visible to the thread polling in
     * canShutdown.
     */
    private volatile boolean actionTaken;
    private volatile boolean doShutDown;

    @Inject
    SaveInstallationShutDownVeto(RobotInstallationSite robotInstallationSite, DialogCreator dialogCreator, TextResource textResource) {
        this.robotInstallationSite = robotInstallationSite;
        this.dialogCreator = dialogCreator;
        this.textResource = textResource;
    }

    public boolean canShutdown() {
        if (!robotInstallationSite.hasModifications()) return true;

        // Reset on each call, since a previous answer would otherwise end the wait at once or
        // decide the result.
        actionTaken = false;
        doShutDown = false;
        dialogCreator.showYesNoCancelDialog(new InstallationYesNoMessage(), new YesNoCancelDialogListener() {
            @Override
            public void onYesClicked() {
                // Save before allowing shutdown; cancel or a failed save leaves doShutDown false,
                // which vetoes it.
                try {
                    RobotInstallationPersistence.save(robotInstallationSite.getInstallation());
                    doShutDown = true;
                } finally {
                    actionTaken = true;
                }
            }

            @Override
            public void onNoClicked() {
                doShutDown = true;
                actionTaken = true;
            }

            @Override
            public void onCancelClicked() {
                actionTaken = true;
            }
        });
        // Blocks the caller until one of the three buttons is clicked, waiting at most 30 days.
        Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return actionTaken;
            }
        }, 30, TimeUnit.DAYS);
        return doShutDown;
    }

    /**
     * Labels the first option as saving changes and the second as continuing without saving,
     * matching the Yes and No handlers.
     */
    private class InstallationYesNoMessage extends YesNoMessage {
        public InstallationYesNoMessage() {
            super(textResource.confirmUnsavedInstallationChangesTitle(), textResource.confirmUnsavedInstallationChangesExplanation());
        }

        @Override
        public String getOption1() {
            return textResource.saveChanges();
        }

        @Override
        public String getOption2() {
            return textResource.continueWithoutSaving();
        }
    }
}

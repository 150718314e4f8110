/*
 * Loads the installation that a program refers to and decides what to do when it cannot be found.
 * A missing installation leads to a yes/no prompt in manual mode, or to an error dialog and a log
 * entry otherwise. Subclasses decide which mode applies. A found installation is made current, and
 * undefined installation contributions are shown in a dialog unless popups are suppressed during
 * auto-loading. A static, test-only switch can turn the failure result into the outcome that keeps
 * the current installation.
 */
package gui.program;

import static gui.program.FileManagementProgramComponent.InstallationLoadedResult.INSTALLATION_LOADED;
import static gui.program.FileManagementProgramComponent.InstallationLoadedResult.INSTALLATION_LOAD_FAILED;
import static gui.program.FileManagementProgramComponent.InstallationLoadedResult.INSTALLATION_WAS_ALREADY_LOADED_AND_NOW_CHANGED_FOR_PROGRAM;

import com.ur.i18n.TextResource;
import com.ur.polyscope.installation.Installation;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.util.logging.Log;

import gui.installation.RobotInstallationLookupService;
import gui.polyscope.DashBoard;
import gui.program.FileManagementProgramComponent.InstallationLoadedResult;
import gui.tools.DialogCreator;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.io.File;

import javax.inject.Inject;

public abstract class ProgramInstallationHandler
{
    /**
     * Static, so the test switch affects every instance for the rest of the run.
     */
    private static InstallationLoadedResult failedResult = INSTALLATION_LOAD_FAILED;
    private RobotInstallationLookupService installationLookupService;
    private DialogCreator dialogCreator;

    @Inject
    public ProgramInstallationHandler(RobotInstallationLookupService installationLookupService, DialogCreator dialogCreator)
    {
        this.installationLookupService = installationLookupService;
        this.dialogCreator = dialogCreator;
    }

    /**
     * Afterwards, declining the prompt or failing in automatic mode returns the keep-current
     * result instead of the failure result.
     */
    public static void alwaysUseCurrentInstallationInsteadOfFailedForTesting()
    {
        failedResult = INSTALLATION_WAS_ALREADY_LOADED_AND_NOW_CHANGED_FOR_PROGRAM;
    }

    public InstallationLoadedResult loadRobotInstallationForProgram(String directory, String robotEnvironmentFileName)
    {
        // A null result means the installation file was not found, which leads to the
        // mode-dependent handling.
        Installation loadedInstallation = installationLookupService.load(new File(directory), robotEnvironmentFileName);
        if (loadedInstallation == null) {
            return handleMissingInstallationScenario(directory, robotEnvironmentFileName);
        }
        return loadProgramInstallation(loadedInstallation);
    }

    private InstallationLoadedResult handleMissingInstallationScenario(String directory, String robotEnvironmentFileName)
    {
        if (isInManualOperationalMode()) {
            DialogReturnValue useActiveInstallation = askToUseCurrentInstallation();
            // Only OK keeps the current installation. Any other answer returns failedResult.
            if (useActiveInstallation.equals(DialogReturnValue.OK)) {
                return INSTALLATION_WAS_ALREADY_LOADED_AND_NOW_CHANGED_FOR_PROGRAM;
            } else {
                return failedResult;
            }
        } else {
            return failLoadInAutomaticMode(directory, robotEnvironmentFileName);
        }

    }

    /**
     * Chooses between the interactive prompt and the error dialog in
     * handleMissingInstallationScenario.
     */
    public abstract boolean isInManualOperationalMode();

    private DialogReturnValue askToUseCurrentInstallation()
    {
        TextResource textResource = LanguagePack.getTextResource();
        ConfirmationMessage installationNotFoundLoadProgramMessage = new ConfirmationMessage(textResource.installationNotFoundPopupHeader(),
                textResource.installationNotFoundManualModePopupDescription(), textResource.Yes(), textResource.No());
        return URDialogCreator.confirmMessageDialog(installationNotFoundLoadProgramMessage);
    }

    private InstallationLoadedResult failLoadInAutomaticMode(String directory, String robotEnvironmentFileName)
    {
        ErrorMessage installationNotFound = new ErrorMessage(LanguagePack.getTextResource().installationNotFoundPopupHeader(),
                LanguagePack.getTextResource().installationNotFoundAutomaticModePopupDescription());
        this.dialogCreator.showErrorDialog(installationNotFound, new OkDialogListener());
        // Example: directory "/programs" and name "demo" give "/programs/demo.installation" on a
        // system that uses "/" as the separator.
        Log.error("Installation not found: " + directory + File.separator + robotEnvironmentFileName + ".installation");
        return failedResult;
    }

    private InstallationLoadedResult loadProgramInstallation(Installation loadedInstallation)
    {
        // The installation is set before the contributions are checked, so the provider reports on
        // the newly loaded installation.
        this.installationLookupService.setInstallation(loadedInstallation);
        boolean ignorePopupsWhenLoading = DashBoard.autoLoadingNoPopups;

        if (!ignorePopupsWhenLoading && this.installationLookupService.getInstallationContributionsProvider().hasUndefinedInstallationContribution()) {
            URDialogCreator.showUndefinedInstallationContributionDialog(this.installationLookupService.getInstallationContributionsProvider()
                    .getUndefinedInstallationContributions());
        }

        // Returned whether or not the contributions dialog was shown.
        return INSTALLATION_LOADED;
    }
}

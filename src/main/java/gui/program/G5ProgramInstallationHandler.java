/*
 * Answers whether manual mode is on by asking the user access control for its current operational
 * mode. The lookup service and dialog creator go to the parent handler as they are.
 */
package gui.program;

import com.ur.polyscope.security.UserAccessControl;
import com.ur.view.constants.dev.OperationalMode;

import gui.installation.RobotInstallationLookupService;
import gui.tools.DialogCreator;

import javax.inject.Inject;

/**
 * Installation handler whose manual mode is the operational mode of the access control.
 */
public class G5ProgramInstallationHandler extends ProgramInstallationHandler {
	private final UserAccessControl userAccessControl;

	@Inject
	public G5ProgramInstallationHandler(RobotInstallationLookupService installationLookupService, UserAccessControl userAccessControl,
			DialogCreator dialogCreator) {
		super(installationLookupService, dialogCreator);
		this.userAccessControl = userAccessControl;
	}

	@Override
	public boolean isInManualOperationalMode() {
		// Any other mode, or null, yields false.
		return userAccessControl.getCurrentOperationalMode() == OperationalMode.MANUAL;
	}
}

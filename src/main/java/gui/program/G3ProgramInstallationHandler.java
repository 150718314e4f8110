/*
 * ProgramInstallationHandler variant that answers the manual-operational-mode question from the
 * program mode holder.
 */
package gui.program;

import com.ur.polyscope.program.ProgramModeHolder;

import gui.installation.RobotInstallationLookupService;
import gui.tools.DialogCreator;

import javax.inject.Inject;

public class G3ProgramInstallationHandler extends ProgramInstallationHandler {
	private ProgramModeHolder programModeService;

	@Inject
	public G3ProgramInstallationHandler(RobotInstallationLookupService installationLookupService, ProgramModeHolder programModeService, DialogCreator dialogCreator) {
		super(installationLookupService, dialogCreator);
		this.programModeService = programModeService;
	}
	
	@Override
	public boolean isInManualOperationalMode(){
		// The answer is true only when the mode is Editable; any other mode gives false.
		return programModeService.getMode().equals(ProgramModeHolder.ProgramMode.Editable);
	}
}

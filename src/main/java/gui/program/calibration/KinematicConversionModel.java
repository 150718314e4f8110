/*
 * Holds the state and helpers that the conversion subclasses call from convertProgram.
 * mostRecentKinematics reads the controller's calibration through the injected provider and keeps
 * a cloned copy. It returns that copy even when the controller currently gives nothing usable.
 * tryToCorrectTheProgram applies waypoint correction only in calibration mode, when the correction
 * service says it applies, and after the user answers OK. taskMonitor is protected so subclasses
 * can run their recalculation tasks through it.
 */
package gui.program.calibration;

import com.ur.i18n.TextResource;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.polyscope.program.ProgramModeHolder;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.taskprogress.TaskMonitor;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.polyscope.program.ProgramCorrectionService;

import gui.installation.services.LookupServiceFacade;
import gui.polyscope.CalibrationModeService;
import gui.program.FileManagementProgramComponent;
import gui.program.ProgramMetaDataComponent;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import javax.inject.Provider;

/**
 * Offers common functions for dealing with the changes to manage the programs kinematics information
 * and converting the programs when the kinematics has been changed within the robot.
 *
 */
public abstract class KinematicConversionModel {
	/**
	 * Used only to suppress the kinematics-changed warning while in calibration mode.
	 */
	private CalibrationModeService calibrationModeService;
	/**
	 * The last valid controller kinematics as a clone; it is null until the first valid read.
	 */
	private KinematicsCalibration kinematics;
	protected TaskMonitor taskMonitor;
	private Provider<ProgramCorrectionService> programCorrectionServiceProvider;
	private Provider<KinematicsCalibration> kinematicsProvider;

	public KinematicConversionModel(CalibrationModeService calibrationModeService,
			TaskMonitor taskMonitor,
			Provider<ProgramCorrectionService> programCorrectionServiceProvider,
			Provider<KinematicsCalibration> kinematicsProvider) {
		this.calibrationModeService = calibrationModeService;
		this.taskMonitor = taskMonitor;
		this.programCorrectionServiceProvider = programCorrectionServiceProvider;
		this.kinematicsProvider = kinematicsProvider;
	}

	public abstract boolean convertProgram(ProgramRootNode program);

	/**
	 * Used by tryToCorrectTheProgram; any answer other than OK declines the correction.
	 */
	public ConfirmationMessage confirmCorrectProgramWaypoints() {
		TextResource textBundle = LanguagePack.getTextResource();
		return new ConfirmationMessage(textBundle.confirmCorrectProgramWaypointsTitle(),
				textBundle.confirmCorrectProgramWaypointsExplanation(), textBundle.confirmCorrectProgramWaypointsAction(),
				textBundle.Cancel());
	}

	/**
	 *
	 * @param current
	 * @param programLoaded
	 * @return true if the program was modified, false otherwise
	 */
	protected boolean tryToCorrectTheProgram(ProgramRootNode current, ProgramRootNode programLoaded) {
		// Checked first, so outside calibration mode neither the correction service nor a dialog
		// is reached.
		ProgramModeHolder.ProgramMode programMode = LookupServiceFacade.get(ProgramModeHolder.class).getMode();
		if (programMode != ProgramModeHolder.ProgramMode.Calibration) {
			// do not correct program when the user is not in calibration mode
			return false;
		}
		// Applicability is judged from the installation file name, the program's stored kinematics
		// and the robot identification kept in the program metadata.
		if (!programCorrectionServiceProvider.get().isProgramCorrectionApplicable(
				current.getComponent(FileManagementProgramComponent.class).getInstallationFileName(),
				current.getComponent(KinematicDataComponent.class).getKinematics(),
				current.getComponent(ProgramMetaDataComponent.class).getRobotIdentification())) {
			return false;
		}

		// Only OK proceeds; any other answer returns false and leaves the program unchanged.
		DialogReturnValue applyProgramCorrection = URDialogCreator.confirmMessageDialog(confirmCorrectProgramWaypoints());
		if (applyProgramCorrection == DialogReturnValue.OK) {
			// The service's own result becomes the return value, telling the caller whether the
			// program was modified.
			return programCorrectionServiceProvider.get().applyProgramCorrection(
					current.getComponent(FileManagementProgramComponent.class).getInstallationFileName(), programLoaded);
		}
		return false;
	}

	protected KinematicsCalibration mostRecentKinematics() {
		RobotState rs = RobotState.getLatestRobotState();

		final KinematicsCalibration kinematicsFromController = kinematicsProvider.get();
		// The robot counts as on in any of these four modes; in any other mode the cached value is
		// returned unchanged.
		boolean robotOn = EqualsUtil.equalsOneOf(rs.robotMode, RobotMode.POWER_ON,RobotMode.IDLE,
				RobotMode.BACKDRIVE,RobotMode.RUNNING);
		// All four conditions must hold to refresh the cache; otherwise the previous value,
		// possibly null, is returned.
		if (kinematicsFromController != null && kinematicsFromController.isValidKinematics() && kinematicsFromController.isValidChecksum()
				&& robotOn) {
			boolean showDialog = (calibrationModeService.getMode() != CalibrationModeService.CalibrationMode.CALIBRATION_MODE);
			// Warns only when a cached value already exists, the controller's checksum differs
			// from it and the user is not in calibration mode, so the first valid read never shows
			// the dialog.
			if (kinematics != null && kinematicsFromController.checksumChanged(kinematics) && showDialog) {
				ErrorMessage errorMessage = new ErrorMessage(LanguagePack.getTextResource().kinematicsHasChanged(), LanguagePack
						.getTextResource().robotIsReplaced(), LanguagePack.getTextResource().reloadProgramSuggestion());
				URDialogCreator.showErrorDialog(errorMessage);
			}
			// Caches a clone rather than the provider's instance, and this becomes the baseline
			// for the next checksum comparison.
			kinematics = (KinematicsCalibration) kinematicsFromController.clone();
		}
		return kinematics;
	}
}

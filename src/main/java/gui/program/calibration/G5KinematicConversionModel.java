package gui.program.calibration;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.polyscope.program.ProgramModeHolder;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.swing.taskprogress.TaskMonitor;
import com.ur.view.polyscope.program.ProgramCorrectionService;

import gui.installation.services.LookupServiceFacade;
import gui.polyscope.CalibrationModeService;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Works without conversion dialogs and only in calibration program mode. Cartesian waypoints are
 * rewritten before the correction service runs.
 */
@Singleton
public class G5KinematicConversionModel extends KinematicConversionModel {

	@Inject
	public G5KinematicConversionModel(CalibrationModeService calibrationModeService, TaskMonitor taskMonitor,
			Provider<ProgramCorrectionService> programCorrectionServiceProvider,
			@Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe) {
		super(calibrationModeService, taskMonitor, programCorrectionServiceProvider, calibrationRecipe.lastProvider());
	}

	@Override
	public boolean convertProgram(ProgramRootNode program) {
		// do not correct program when the user is not in calibration mode
		ProgramModeHolder.ProgramMode programMode = LookupServiceFacade.get(ProgramModeHolder.class).getMode();
		if (programMode != ProgramModeHolder.ProgramMode.Calibration) {
			return false;
		}
		if (program == null) {
			return false;
		}
		// Check to see if it is valid to convert the program.
		KinematicsCalibration mostRecentKinematics = mostRecentKinematics();
		if (mostRecentKinematics != null && mostRecentKinematics.isValidChecksum()) {
			KinematicsCalibration kinematics = program.getComponent(KinematicDataComponent.class).getKinematics();
			// Invalid program kinematics are replaced without correcting anything. Unlike G3,
			// there is no disable flag to check.
			if (kinematics == null || !kinematics.isValidChecksum()) {
				// The kinematics for the program is invalid, i.e. we have reloaded a program with invalid kinematics
				program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
				return false;
			}

			boolean checksumChanged = kinematics.checksumChanged(mostRecentKinematics);
			boolean deltaThetaChanged = kinematics.deltaThetaChanged(mostRecentKinematics);
			boolean a_d_alphaChanged = kinematics.changedDHParameters(mostRecentKinematics);

			if (!checksumChanged && !deltaThetaChanged && !a_d_alphaChanged) {
				return false;
			}
			//
			// The kinematics checksum has changed, therefore we need to correct the waypoints.
			//
			// * Waypoints with fixed Cartesian coordinates are corrected based on IK.
			if (checksumChanged) {
	            // Only waypoints defined with Cartesian coordinates are affected and need to
	            // be refreshed.
	            G5ProgramCorrectionKinematicStrategy strategy = new G5ProgramCorrectionKinematicStrategy();
	            // The robot's kinematics, which solve the new joints, are stored in the rewritten
	            // waypoints, so the correction service that runs next leaves them as they are.
	            strategy.prepareProgramKinematicsCalibrationForCorrection(ProgramRootNode.get(program), mostRecentKinematics);
				tryToCorrectTheProgram(program, ProgramRootNodeLoad.programLoaded);
			}
			// Also returns true when only delta theta or DH parameters changed, even though
			// nothing was corrected.
			return true;
		}
		return false;
	}
}

package gui.program.calibration;

import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;

import gui.program.ProgramRootNode;

/**
 * Always returns true and touches neither the program nor the calibration.
 */
public class G3ProgramCorrectionKinematicStrategy implements ProgramCorrectionKinematicStrategy  {

	@Override
	public boolean prepareProgramKinematicsCalibrationForCorrection(ProgramRootNode program,
	                                                                KinematicsCalibration calibration) {
		// at the G3 nothing is needed to prepare the program for correction
		return true;
	}
}

package gui.program.calibration;

import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;

import gui.program.ProgramRootNode;

/**
 * Per generation: readies a program's waypoints before the program correction corrects them to
 * the robot's calibration.
 */
public interface ProgramCorrectionKinematicStrategy {

	/**
	 * @param calibration the calibration the program was taught with
	 * @return true when the program may be corrected
	 */
	boolean prepareProgramKinematicsCalibrationForCorrection(ProgramRootNode program, KinematicsCalibration calibration);
}

package gui.program.calibration;

/**
 * Per generation: whether saving a program records the robot's current calibration as the
 * program's kinematics.
 */
public interface KinematicPersistenceStrategy {

	boolean updateKinematicsInfo();
}

/*
 * Returns true from updateKinematicsInfo on every call, with no side effects.
 */
package gui.program.calibration;

public class G5KinematicPersistenceStrategy implements KinematicPersistenceStrategy {

	@Override
	public boolean updateKinematicsInfo() {
		return true;
	}
}

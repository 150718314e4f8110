/*
 * Returns false from updateKinematicsInfo on every call, with no side effects.
 */
package gui.program.calibration;

public class G3KinematicPersistenceStrategy implements KinematicPersistenceStrategy {

	@Override
	public boolean updateKinematicsInfo() {
		return false;
	}
}

package gui.program.calibration;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.polyscope.program.ProgramComponent;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;

import javax.inject.Inject;

/**
 * The arm calibration a program's positions were taught with, saved with the program, and whether
 * the user has turned off asking about converting it.
 */
public class KinematicDataComponent implements ProgramComponent {

	private KinematicsCalibration kinematics;
	private boolean disableKinematicsConversion = false;

	/**
	 * A new program takes the robot's calibration; a loaded one gets the saved one set over it.
	 */
	@Inject
	public KinematicDataComponent(@Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe) {
		this.kinematics = calibrationRecipe.lastProvider().get();
	}

	public KinematicsCalibration getKinematics() {
		return kinematics;
	}

	public void setKinematics(KinematicsCalibration kinematics) {
		this.kinematics = kinematics;
	}

	public boolean isDisableKinematicsConversion() {
		return disableKinematicsConversion;
	}

	public void setDisableKinematicsConversion(boolean disableKinematicsConversion) {
		this.disableKinematicsConversion = disableKinematicsConversion;
	}

	@Override
	public Class<? extends ProgramComponent> getType() {
		return KinematicDataComponent.class;
	}
}

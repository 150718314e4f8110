package gui.program;

import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.view.program.CommandPanel;

import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * The move node of the program: its waypoints and circle moves below it move the robot with its
 * motion type, speed and acceleration.
 */
public class MoveNode extends MotionDefiningNode {
	private static final long serialVersionUID = 1L;

	@Inject
	public MoveNode(ProgramReferenceService programReferenceService, JointConfigurationSettings jointConfigurationSettings,
			ToolConfigurationSettings toolConfigurationSettings) {
		super(programReferenceService, jointConfigurationSettings, toolConfigurationSettings, MotionType.JOINT_MOVE);
	}

	/**
	 * The move has no card of its own yet.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return null;
	}

	@Override
	public String toString() {
		if (isJointMove()) {
			return LanguagePack.getCommandNamesResource().MoveJ();
		}
		return isProcessMove() ? LanguagePack.getCommandNamesResource().MoveP() : LanguagePack.getCommandNamesResource().MoveL();
	}
}

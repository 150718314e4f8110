package gui.program.calibration;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.ControllerSocketSender;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.program.nodes.move.PositionType;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;

import gui.program.MotionDefiningNode;
import gui.program.ProgramRootNode;
import gui.program.position.MeasuredPosition;
import gui.program.position.WaypointNode;

import java.util.Enumeration;

public class G5ProgramCorrectionKinematicStrategy implements ProgramCorrectionKinematicStrategy {

	/**
	 * Recalculates the joint positions of fixed waypoints defined with Cartesian
	 * coordinates, using the controller's current TCP offset and the waypoint's target TCP offset.
	 *
	 * @param program the ProgramRootNode to correct
	 * @param calibration the KinematicsCalibration stored with the updated waypoints
	 * @return always true
	 */
	@Override
	public boolean prepareProgramKinematicsCalibrationForCorrection(ProgramRootNode program, KinematicsCalibration calibration) {
		Enumeration<?> e = program.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof WaypointNode) {
				WaypointNode waypointNode = (WaypointNode) o;
				MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
				// Only fixed waypoints are rewritten; waypoints of any other type keep their
				// joints.
				if (waypointNode.getPositionNodeType() == PositionNodeType.FIXED) {
					JointPositionVector jpvOriginal = waypointNode.getJointPositionVector();
					// A fixed waypoint's reference must be a MeasuredPosition, otherwise this
					// throws ClassCastException.
					Pose6d targetTCPOffset = ((MeasuredPosition) waypointNode.getPositionReferenceClone()).getTCPOffset();

					// Waypoints without a motion defining node, or defined by joint angles, keep
					// their joint positions.
					if ((motionDefiningNode != null) && (motionDefiningNode.getPositionType() != PositionType.JOINT_ANGLES)) {
						// Cartesian coordinates. Calculate IK based on new target tcp offset
						Pose6d pose = waypointNode.getPose6d();
						Pose6d controllerTCPOffset = RobotState.getLatestRobotState().tcpOffset;
						// first calculate the new target tcp
						Pose6d targetToolPoseForControllerTCPOffset = Pose6dTransformUtils.getPoseWithModifiedOffset(pose, targetTCPOffset , controllerTCPOffset);
						// The original joints seed the solution, so it stays near the taught
						// configuration.
						JointPositionVector jpvNew = ControllerSocketSender.getInverseKinematics(targetToolPoseForControllerTCPOffset, jpvOriginal);
						if (jpvNew == null) {
							// A failed solution leaves the waypoint with an empty joint vector.
							jpvNew = new JointPositionVector();
						}
						waypointNode.setPosition(new MeasuredPosition(jpvNew, Pose6dTransformUtils.getTransform3D(targetTCPOffset), calibration));
					}
				}
			}
		}
		return true;
	}
}

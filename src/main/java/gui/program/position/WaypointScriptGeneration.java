/*
 * Turns one waypoint node into a line of robot script motion (movej, movel, movep or movec)
 * appended through a ScriptWriter. waypointNodeToScript picks the command from the type of the
 * node's motion-defining node. Subclasses supply the TCP setup and the pose or joint text through
 * abstract hooks. Every command takes its speed, acceleration or time suffix from
 * generateParametersCode. A visualization flag skips TCP setup and replaces the target with the
 * actual joint vector or a literal pose, while generateFixedWaypointCode is a separate entry for
 * anchored sequences that wraps a movel between the node's scriptBegin and scriptEnd.
 */
package gui.program.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.util.logging.Log;

import gui.program.AnchoredSequenceNode;
import gui.program.CircleMoveNode;
import gui.program.MotionDefiningNode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.tree.TreeNode;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

public abstract class WaypointScriptGeneration {
	/**
	 * English symbols keep the decimal separator a dot whatever the default locale. Twelve
	 * fraction digits are always written, and the leading # allows no integer digit, so 0.5
	 * becomes .500000000000.
	 */
	static private DecimalFormat df = new DecimalFormat("#.000000000000", new DecimalFormatSymbols(Locale.ENGLISH));

	/**
	 * The node whose settings every generator below reads; it is set once in the constructor.
	 */
	private WaypointNode waypointNode;

	public WaypointScriptGeneration(WaypointNode waypointNode) {
		this.waypointNode = waypointNode;
	}

	/**
	 * Returns the same writer it was given. In a real program the TCP line is written before the
	 * motion line; in a visualization script the TCP setup is skipped.
	 */
	public ScriptWriter waypointNodeToScript(ScriptWriter writer, boolean use_blend, boolean visualizationScript) {

		MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();

		if (!visualizationScript){
			writer = setTCP(writer, motionDefiningNode);
		}

		// With no motion-defining node the waypoint falls back to a joint move.
		MotionDefiningNode.MotionType motionType = motionDefiningNode == null ? MotionDefiningNode.MotionType.JOINT_MOVE
				: motionDefiningNode.getMotionType();

		switch (motionType) {
		case JOINT_MOVE:
			generateJointMove(writer, use_blend, visualizationScript);
			break;
		case LINEAR_MOVE:
			generateLinearCartesianMove(writer, use_blend, visualizationScript);
			break;
		case PROCESS_MOVE:
			generateProcessMove(writer, visualizationScript);
			break;
		// The marker text is written into the script itself, so the unknown type also shows in the
		// generated output, not only in the log.
		default: {
			Log.error("MotionType unknown");
			writer.appendLine("MOTION TYPE ERROR");
		}
		}
		return writer;
	}



	/**
	 * Hook called by waypointNodeToScript ahead of the move line. Its returned writer replaces the
	 * caller's writer for the rest of the generation.
	 */
	abstract protected ScriptWriter setTCP(ScriptWriter writer, MotionDefiningNode motionDefiningNode);

	/**
	 * The visualization target is just the joint vector's own toString text, so both movej and
	 * movel get joint values here.
	 */
	private String generateVisualizationScript(JointPositionVector jointPositionVector){
		StringBuilder s = new StringBuilder();
		s.append(jointPositionVector.toString());
		return s.toString();
	}

	/**
	 * @param pos translation
	 * @param rot rotation as rodrigues vector
	 */
	protected String generatePose(Tuple3d pos, Tuple3d rot){
		// Produces p[x, y, z, rx, ry, rz], with all six values passed through the shared
		// twelve-decimal format.
		StringBuilder s = new StringBuilder("p[");
		s.append(df.format(pos.x)).append(", ").append(df.format(pos.y)).append(", ").append(df.format(pos.z))
		.append(", ").append(df.format(rot.x)).append(", ").append(df.format(rot.y)).append(", ")
		.append(df.format(rot.z)).append("]");
		return s.toString();
	}

	protected void appendPose(StringBuilder s, Pose6d pose) {
		Vector3d pos_to = pose.getPos();
		Vector3d rot_to = pose.getRot();
		// If either part is missing, a placeholder is appended instead, so the caller's builder
		// still receives some text.
		if (pos_to != null && rot_to != null) {
			s.append(generatePose(pos_to, rot_to));
		} else {
			Log.error("Tool position or rotation is null!");
			s.append("--WaypointNode_undefined_pose--");
		}
	}

	/** linear cartessian move */
	protected void generateLinearCartesianMove(ScriptWriter writer, boolean use_blend, boolean visualizationScript) {

		String position;
		if (visualizationScript){
			position = generateVisualizationScript(waypointNode.getActualJointPositionVector());
		}else{
			position = generateLinearCartesianPositionScript();
		}

		// A blend is added only when the node is not a stop point, the caller allows blending and
		// the radius is positive; e.g. a radius of 0.01 gives movel(<pos>, a=..., v=..., r=0.01),
		// while 0.0 drops the r argument.
		if (!waypointNode.isStopPoint() && use_blend && (waypointNode.getBlendRadius() > 0.0)) {
			writer.appendLine(new StringBuilder().append("movel(").append(position).append(generateParametersCode())
					.append(", r=").append(waypointNode.getBlendRadius()).append(")").toString());
		} else {
			writer.appendLine(new StringBuilder().append("movel(").append(position).append(generateParametersCode())
					.append(")").toString());
		}
	}

	abstract protected String generateLinearCartesianPositionScript() ;


	/** joint Move. movej(<q>,<a>,<v>,<t>,<r>) */
	protected void generateJointMove(ScriptWriter writer, boolean use_blend, boolean visualizationScript) {

		String position;
		if (visualizationScript) {
			position  = generateVisualizationScript(waypointNode.getActualJointPositionVector());
		}else{
			// Only the non-visualization path hands the writer and blend flag to the subclass.
			position = generateJointMoveScript(writer, use_blend);
		}

		// Same blend rule as for movel, so a stop point never gets an r argument.
		if (!waypointNode.isStopPoint() && use_blend && (waypointNode.getBlendRadius() > 0.0)) {
			writer.appendLine(new StringBuilder().append("movej(").append(position).append(generateParametersCode())
					.append(", r=").append(waypointNode.getBlendRadius()).append(")").toString());
		} else {
			writer.appendLine(new StringBuilder().append("movej(").append(position).append(generateParametersCode())
					.append(")").toString());
		}
	}

	abstract protected String generateJointMoveScript(ScriptWriter writer, boolean use_blend) ;


	protected void generateProcessMove(ScriptWriter writer, boolean visualizationScript) {
		// The first child of a circle move is only a via point and writes nothing itself; its pose
		// is written by the second child through generateCircleMove.
		boolean isCircleMove = waypointNode.getParent() instanceof CircleMoveNode;
		if (isCircleMove && waypointNode.isCircleDefiningNode())
			return;

		String position;
		if (visualizationScript) {
			Point3d pos_to = waypointNode.getToolPosition();
			Point3d rot_to = waypointNode.getToolAxisAngle();
			position = generatePose(pos_to, rot_to);
		}else{
			position = generatePoseScriptCode();
		}

		// In a circle move the second waypoint writes the whole movec,
		// using the first (circle defining) waypoint as via point.
		if (isCircleMove) {
			// Builds movec(<via>, <target>, <params>, r=<radius>[, mode=1]); unlike movej and
			// movel, r is always written here, even when it is 0.
			writer.appendLine(new StringBuilder().append(generateCircleMove(visualizationScript)).append(position)
					.append(generateParametersCode()).append(", r=").append(waypointNode.getBlendRadius())
					.append(generateCircleMoveOrientationMode()).append(")").toString());
		} else {
			// movep also always carries r=, with no stop-point or blend-flag check.
			writer.appendLine(new StringBuilder().append("movep(").append(position).append(generateParametersCode())
					.append(", r=").append(waypointNode.getBlendRadius()).append(")").toString());
		}
	}

	private String generateCircleMoveOrientationMode() {
		// The cast holds because the only caller runs this inside the isCircleMove branch.
		CircleMoveNode parent = (CircleMoveNode) waypointNode.getParent();
		// Only FIXED adds an argument; any other mode leaves it out and relies on the default mode
		// 0.
		switch (parent.getOrientationMode()) {
		case FIXED:
			return ", mode=1";
		case UNCONSTRAINED: // mode==0 is default
		default:
			return "";
		}
	}

	/**
	 * Returns only the prefix movec(<via pose>, for the caller to complete. If the parent is not a
	 * CircleMoveNode with exactly two children, or its first child is not a defined WaypointNode,
	 * or this node is not the second child, it logs the problem and returns ERROR!, which then
	 * ends up inside the script line.
	 */
	private String generateCircleMove(boolean visualizationScript) {
		TreeNode parent = waypointNode.getParent();
		if (parent == null || !(parent instanceof CircleMoveNode)) {
			Log.error("Parent node is not CircleMoveNode!");
			return "ERROR!";
		}

		if (parent.getChildCount() != 2) {
			Log.error("Parent node does not have two children!");
			return "ERROR!";
		}

		if (!(parent.getChildAt(0) instanceof WaypointNode)) {
			Log.error("First child of parent is not a WaypointNode!");
			return "ERROR!";
		}

		if (((WaypointNode) parent.getChildAt(0)).isUndefined()) {
			Log.error("First child of parent is undefined!");
			return "ERROR!";
		}

		if (parent.getChildAt(1) != waypointNode) {
			Log.error("Was about to construct a movec command but this PositionNode is not the second child "
							+ "of a CircleMoveNode!");
			return "ERROR!";
		}

		WaypointNode circleDefiningNode = (WaypointNode) parent.getChildAt(0);

		String pose;
		if (visualizationScript) {
			pose  = generatePose(circleDefiningNode.getToolPosition(), circleDefiningNode.getToolAxisAngle());
		}else{
			pose = circleDefiningNode.generatePoseScriptCode();
		}

		return new StringBuilder().append("movec(").append(pose).append(", ").toString();
	}

	/**
	 * The cases are checked in order: shared parameters from the motion node, then a motion time,
	 * then the waypoint's own values. A node using shared parameters therefore never gets t=, even
	 * if a time is set. The time is used only when it is positive, a motion node exists and the
	 * move is not a process move, giving e.g. , t=2.0 in place of , a=..., v=....
	 */
	public String generateParametersCode() {
		MotionDefiningNode motNode = waypointNode.getMotionDefiningNode();
		if (waypointNode.isUsingSharedParameters() && motNode != null) {
			StringBuilder s = new StringBuilder();
			s.append(", a=").append(motNode.getAcceleration()).append(", v=").append(motNode.getSpeed());
			return s.toString();
		} else if (waypointNode.isSpecifyNextMotionTime() && (waypointNode.getNextMotionTime() > 0) && motNode != null
				&& motNode.isNotProcessMove()) {
			// t, only for movej/movel
			StringBuilder s = new StringBuilder();
			s.append(", t=").append(waypointNode.getNextMotionTime());
			return s.toString();
		} else {
			StringBuilder s = new StringBuilder();
			s.append(", a=").append(waypointNode.getAcceleration()).append(", v=").append(waypointNode.getSpeed());
			return s.toString();
		}
	}

	/**
	 * Appends pose_trans(featurePose, pose) to the given builder.
	 */
	protected void appendPoseTransformation(StringBuilder s, String featurePose, String pose) {
		s.append("pose_trans(");
		s.append(featurePose);
		s.append(", ");
		s.append(pose);
		s.append(")");
	}

	/**
	 * Also called on other waypoint nodes, namely the circle via point and the anchor waypoint, so
	 * each subclass must produce a full pose expression.
	 */
	abstract public String generatePoseScriptCode();

	/** generates snippet which is used by AnchoredSequenceNodes to move the bot. */
	public ScriptWriter generateFixedWaypointCode(ScriptWriter writer, AnchoredSequenceNode parent, String poseVarName) {

		// The label and movel are placed between the node's scriptBegin and scriptEnd, which come
		// first and last.
		waypointNode.scriptBegin(writer);
		writer.writeProgramLabel(waypointNode);
		String spd = new StringBuilder().append(waypointNode.getSpeed()).toString();
		String acc = new StringBuilder().append(waypointNode.getAcceleration()).toString();
		// Compares by identity to decide whether this node is the sequence's anchor itself.
		if (waypointNode == parent.getAnchorWaypointNode()) {
			// movel to fixed pose absolutely as usual. same as PositionNode
			if (!waypointNode.isStopPoint() && waypointNode.getBlendRadius() > 0.0) {
				writer.movel(poseVarName, acc, spd, new StringBuilder().append(waypointNode.getBlendRadius()).toString());
			} else {
				writer.movel(poseVarName, acc, spd);
			}
		} else {
			// movel to fixed pose relatively!
			// poseVarName is the first variable needed, which is the pose of
			// AnchoredSequenceNode.
			// anchoredWaypointPose is the pose of the PositionNode set as
			// anchored in the AnchoredSequenceNode. That PositionNode is
			// called anchorWaypointNode.
			// fixedWaypointPose is the pose of this PositionNode too.
			// poseTransVarName looks like:
			// pose_trans(pose_var_name,
			// pose_trans(pose_inv(anchored_waypoint_pose), fixed_waypoint_pose))

			String anchoredWaypointPose = parent.getAnchorWaypointNode().generatePoseScriptCode();
			String fixedWaypointPose = this.generatePoseScriptCode();
			// pose_inv(anchor) composed with this pose gives this waypoint's offset from the
			// anchor. Applying it to poseVarName keeps that offset wherever the sequence pose
			// places the anchor.
			String poseTransVarName = new StringBuilder("pose_trans(").append(poseVarName)
					.append(", pose_trans(pose_inv(").append(anchoredWaypointPose).append("),")
					.append(fixedWaypointPose).append("))").toString();

			// now use this pose:

			if (!waypointNode.isStopPoint() && waypointNode.getBlendRadius() > 0.0) {
				// Unlike waypointNodeToScript, no use_blend flag applies here; only the stop point
				// and a positive radius decide the blend.
				writer.movel(poseTransVarName, acc, spd, new StringBuilder().append(waypointNode.getBlendRadius()).toString());
			} else {
				writer.movel(poseTransVarName, acc, spd);
			}
		}
		waypointNode.scriptEnd(writer);
		return writer;
	}
}

/*
 * Overrides the TCP, joint-target and linear-target hooks of WaypointScriptGeneration with script
 * text read from a measured waypoint node, and adds a preamble that declares fixed waypoints'
 * poses. The waypoint's position type chooses each result. A fixed waypoint uses its stored joints
 * or pose. A relative one offsets the pose at move start. A variable one reads its variable, which
 * may be placed in a feature. When no position can be made, an error is logged and a marker string
 * takes the position's place in the script.
 */
package gui.program.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.internaltcp.domain.TCPReference;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.util.logging.Log;

import gui.program.MotionDefiningNode;

import javax.vecmath.Point3d;

/**
 * Script generation for measured waypoints. Moves go to where the waypoint actually is now: its
 * taught joints in joint-angle mode, else the tool pose carried along with the feature and solved
 * for the TCP in use.
 */
public class MeasuredWaypointScriptGeneration extends WaypointScriptGeneration {

    /**
     * Written in place of a position that cannot be made, after the error is logged, so generation
     * goes on and the problem stays visible in the script text.
     */
    private static final String UNDEFINED_POSE = "--WaypointNode_undefined_pose--";

    /**
     * The same node that is passed to the super constructor, kept with its measured type for the
     * accessors used below.
     */
    private final MeasuredWaypointNode waypointNode;

    public MeasuredWaypointScriptGeneration(MeasuredWaypointNode waypointNode) {
        super(waypointNode);
        this.waypointNode = waypointNode;
    }

    /**
     * A fixed waypoint declares its taught pose as the global "name_p", so that expressions can
     * use it.
     */
    public ScriptWriter generatePreambleScript(ScriptWriter writer) {
        // Relative, variable and invalid waypoints declare nothing, so a name_p global exists only
        // for a valid fixed waypoint.
        if (waypointNode.getPositionNodeType() == PositionNodeType.FIXED && !waypointNode.isInvalidWaypoint()) {
            writer.assign("global " + waypointNode.getName() + "_p",
                    generatePose(waypointNode.getToolPosition(), waypointNode.getToolAxisAngle()));
        }
        return writer;
    }

    @Override
    protected ScriptWriter setTCP(ScriptWriter writer, MotionDefiningNode motionDefiningNode) {
        // A missing motion node, a missing reference, or one that does not resolve writes no
        // set_tcp, so the TCP already set stays in use.
        TCPReference tcpReference = motionDefiningNode == null ? null : motionDefiningNode.getTcpReference();
        if (tcpReference != null && tcpReference.dereference() != null) {
            writer.set_tcp(tcpReference.dereference().getOffset());
        }
        return writer;
    }

    @Override
    protected String generateJointMoveScript(ScriptWriter writer, boolean useBlend) {
        switch (waypointNode.getPositionNodeType()) {
            case FIXED:
                // A fixed waypoint moves to its stored actual joints, written by the vector's
                // toString; null or undefined joints log an error and yield the marker instead.
                JointPositionVector joints = waypointNode.getActualJointPositionVector();
                if (joints == null || joints.isUndefined()) {
                    Log.error("Could not generate joint script code for an undefined waypoint!");
                    return UNDEFINED_POSE;
                }
                return joints.toString();
            case RELATIVE:
            case VARIABLE:
                // The pose is known only at run time, so the controller solves the joints.
                return "get_inverse_kin(" + generatePoseScriptCode() + ")";
            default:
                Log.error("Could not generate joint script code for an undefined waypoint type!");
                return UNDEFINED_POSE;
        }
    }

    @Override
    protected String generateLinearCartesianPositionScript() {
        // Linear moves reuse the pose text built below, so a linear target always matches the pose
        // the waypoint reports.
        return generatePoseScriptCode();
    }

    @Override
    public String generatePoseScriptCode() {
        StringBuilder s = new StringBuilder();
        switch (waypointNode.getPositionNodeType()) {
            case FIXED: {
                MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
                // The feature-variable form is used only for linear moves; a joint move with a
                // feature variable falls to the fixed pose with the relative feature transform
                // applied.
                if (waypointNode.hasFeatureVariableSelected() && !motionDefiningNode.isJointMove()) {
                    // Stored relative to the feature, placed by the feature variable at run time.
                    appendPoseTransformation(s, motionDefiningNode.getVariableFeature().getScriptName(),
                            waypointNode.getWaypointPoseInFeatureCoordinates().toString());
                } else {
                    appendPose(s, waypointNode.applyRelativeFeatureTransformToToolPose(
                            new Pose6d(waypointNode.getToolPosition(), waypointNode.getToolAxisAngle())));
                }
                break;
            }
            case RELATIVE: {
                Point3d posFrom = waypointNode.getRelativeFromToolPosition();
                Point3d rotFrom = waypointNode.getRelativeFromToolAxisAngle();
                // The taught displacement is added to where the robot is when the move starts.
                s.append("pose_add(get_forward_kin(), pose_sub(");
                appendPose(s, new Pose6d(waypointNode.getToolPosition(), waypointNode.getToolAxisAngle()));
                s.append(", ");
                appendPose(s, new Pose6d(posFrom, rotFrom));
                s.append("))");
                break;
            }
            case VARIABLE:
                // A null variable logs an error and writes error text in place of a pose, so the
                // script is still produced but names no variable.
                if (waypointNode.getInternalVariable() == null) {
                    Log.error("Tried to generate position script for variable waypoint but variable is null");
                    s.append("-- Error: null variable --");
                } else if (waypointNode.useFeatureForVariableWaypoint()) {
                    MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
                    // A selected feature variable takes precedence over the geometric feature;
                    // either way the variable's pose is placed in that feature through
                    // appendPoseTransformation.
                    String featurePose = waypointNode.hasFeatureVariableSelected()
                            ? motionDefiningNode.getVariableFeature().getScriptName()
                            : waypointNode.getGeomFeature().getScriptCode();
                    appendPoseTransformation(s, featurePose, waypointNode.getInternalVariable().getScriptName());
                } else {
                    s.append(waypointNode.getInternalVariable().getScriptName());
                }
                break;
            // Any other position type logs an error and writes the marker, as the joint-move path
            // does.
            default:
                Log.error("Could not generate script code for undefined waypoint type!");
                s.append(UNDEFINED_POSE);
                break;
        }
        return s.toString();
    }
}

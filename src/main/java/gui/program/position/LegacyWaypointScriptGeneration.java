/*
 * Turns a LegacyWaypointNode into script text for its target position. Joint moves always use the
 * joint-vector expression, and the choice for linear moves is made in
 * generateFeatureOrElseJointVector. Both expression builders switch on the node's position type:
 * undefined, fixed, relative or variable. On bad input they log an error and emit a marker text
 * instead of throwing. setTCP writes a set_tcp call only when the motion-defining node's TCP
 * reference resolves.
 */
package gui.program.position;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.internaltcp.domain.TCPReference;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.util.logging.Log;

import gui.program.MotionDefiningNode;

import javax.vecmath.Point3d;

/**
 * Script generation for legacy waypoints, whose positions are stored as joint vectors together with tool poses.
 * Linear moves use the joint vector unless a variable feature, a variable or relative waypoint, or recalculated
 * motions require the pose.
 */
public class LegacyWaypointScriptGeneration extends WaypointScriptGeneration {

    /**
     * Kept with its LegacyWaypointNode type so the legacy accessors can be called without casts;
     * the same node also goes to the superclass.
     */
    private LegacyWaypointNode waypointNode;

    public LegacyWaypointScriptGeneration(LegacyWaypointNode waypointNode) {
        super(waypointNode);
        this.waypointNode = waypointNode;
    }

    @Override
    protected ScriptWriter setTCP(ScriptWriter w, MotionDefiningNode motionDefiningNode) {
        // With a null motion-defining node, or a reference that dereferences to null, the writer
        // is returned untouched and no set_tcp is written.
        TCPReference tcpReference = null;
        if (motionDefiningNode != null) {
            tcpReference = motionDefiningNode.getTcpReference();
        }
        if (tcpReference != null && tcpReference.dereference() != null) {
            w.set_tcp(tcpReference.dereference().getOffset());
        }
        return w;
    }

    @Override
    protected String generateJointMoveScript(ScriptWriter w, boolean useBlend) {
        // Ignores the writer and the blend flag; a joint move always targets the joint-vector
        // expression.
        return generateJointVectorScriptCode();
    }

    @Override
    protected String generateLinearCartesianPositionScript() {
        return generateFeatureOrElseJointVector();
    }

    private String generateFeatureOrElseJointVector() {
        boolean waypointIsVariable = waypointNode.getPositionNodeType() == PositionNodeType.VARIABLE;
        boolean waypointIsRelative = waypointNode.getPositionNodeType() == PositionNodeType.RELATIVE;
        MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
        boolean featureIsVariable = isUsingFeature(motionDefiningNode);
        boolean recalculateMotions = waypointNode.shouldRecalculateMotions(motionDefiningNode);

        // Any one of the four conditions selects the pose form. For example, a fixed waypoint in a
        // linear move with a non-variable feature and no recalculation yields the stored joint
        // vector. The same waypoint under a variable feature yields a pose transformed by that
        // feature.
        if (featureIsVariable || waypointIsVariable || waypointIsRelative || recalculateMotions) {
            return generatePoseScriptCode();
        } else {
            return generateJointVectorScriptCode();
        }
    }

    @Override
    public String generatePoseScriptCode() {
        StringBuilder s = new StringBuilder();
        // For UNDEFINED, unknown types and missing inputs, the code appends a marker text and
        // logs, so generation finishes with that marker in place of a pose.
        switch (waypointNode.getPositionNodeType()) {
            case UNDEFINED:
                Log.error("Could not generate script code for undefined waypoint type!");
                s.append("--WaypointNode_undefined_pose--");
                break;
            // With a variable feature, the waypoint pose in feature coordinates is transformed by
            // the feature's script variable. Otherwise the stored tool position and axis angle are
            // written as a plain pose.
            case FIXED: {
                MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
                if (isUsingFeature(motionDefiningNode)) {
                    appendPoseTransformation(s, motionDefiningNode.getVariableFeature().getScriptName(),
                            waypointNode.getWaypointPoseInFeatureCoordinates().toString());
                } else {
                    Point3d pos_to = waypointNode.getToolPosition();
                    Point3d rot_to = waypointNode.getToolAxisAngle();
                    s.append(generatePose(pos_to, rot_to));
                }
                break;
            }
            // Produces pose_add(get_forward_kin(), pose_sub(to, from)): the taught difference from
            // the from pose to the to pose is applied to the pose the robot has when the line
            // runs. If any of the four points is null, the marker is written instead.
            case RELATIVE:
                Point3d pos_from = waypointNode.getRelativeFromToolPosition();
                Point3d rot_from = waypointNode.getRelativeFromToolAxisAngle();
                Point3d pos_to = waypointNode.getToolPosition();
                Point3d rot_to = waypointNode.getToolAxisAngle();
                if (pos_from != null && rot_from != null && pos_to != null && rot_to != null) {
                    s.append("pose_add(get_forward_kin(), ");
                    s.append("pose_sub(");
                    appendPose(s, new Pose6d(pos_to, rot_to));
                    s.append(", ");
                    appendPose(s, new Pose6d(pos_from, rot_from));
                    s.append("))");
                } else {
                    Log.error("Relative position parameter is null!");
                    s.append("--WaypointNode_undefined_pose--");
                }
                break;
            case VARIABLE:
                // The variable is transformed by a feature: the variable feature's script name
                // when isUsingFeature holds, otherwise the node's geometric feature script code.
                if (waypointNode.getInternalVariable() != null) {
                    MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
                    String featurePose = isUsingFeature(motionDefiningNode) ?
                            motionDefiningNode.getVariableFeature().getScriptName() :
                            waypointNode.getGeomFeature().getScriptCode();
                    appendPoseTransformation(s, featurePose, waypointNode.getInternalVariable().getScriptName());
                } else {
                    Log.error("Tried to generate position script for variable waypoint but variable is null");
                    s.append("-- Error: null variable --");
                }
                break;
            default:
                Log.error("Unsupported waypoint type!");
                s.append("--WaypointNode_undefined_pose--");
                break;
        }
        return s.toString();
    }

    /**
     * True only when a motion-defining node exists, its move is not a joint move and its selected
     * feature is variable, so joint moves never take the feature path.
     */
    private boolean isUsingFeature(MotionDefiningNode motionDefiningNode) {
        if (motionDefiningNode == null ||
                !motionDefiningNode.isNotJointMove() ||
                !motionDefiningNode.selectedFeatureIsVariable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Covers the same position types as generatePoseScriptCode, but each branch yields an
     * expression for joints rather than a pose.
     */
    protected String generateJointVectorScriptCode() {
        switch (waypointNode.getPositionNodeType()) {
            case UNDEFINED:
                Log.error("WaypointNode.generateJointVectorScriptCode() Error: Could not generate script code for undefined waypoint type!");
                return "--WaypointNode_undefined_pose--";
            case FIXED:
                if (waypointNode.getJointPositionVector() != null && !waypointNode.getJointPositionVector().isUndefined()) {
                    // When motions are recalculated, the stored tool pose is solved by inverse kinematics
                    // with the stored joint vector as the nearby solution.
                    if(waypointNode.shouldRecalculateMotions(waypointNode.getMotionDefiningNode())){
                        StringBuilder s = new StringBuilder();
                        s.append("get_inverse_kin(");
                        appendPose(s, new Pose6d(waypointNode.getToolPosition(), waypointNode.getToolAxisAngle()));
                        s.append(", qnear=");
                        s.append(waypointNode.getJointPositionVector());
                        s.append(")");
                        return s.toString();
                    }else {
                        // Without recalculation, the stored joint vector's string form is emitted
                        // directly; concatenating it with the empty string makes it a String.
                        return "" + waypointNode.getJointPositionVector();
                    }
                } else {
                    Log.error("WaypointNode.generateJointVectorScriptCode() Error: getJointPositionVector() returned null or is undefined, dont know what joint vector to generate script code for!");
                    return "--WaypointNode_undefined_pose--";
                }
            case RELATIVE:
                Point3d pos_from = waypointNode.getRelativeFromToolPosition();
                Point3d rot_from = waypointNode.getRelativeFromToolAxisAngle();
                Point3d pos_to = waypointNode.getToolPosition();
                Point3d rot_to = waypointNode.getToolAxisAngle();
                if (pos_from != null && rot_from != null && pos_to != null && rot_to != null) {
                    // Same displacement as the relative pose form, wrapped in get_inverse_kin to
                    // produce joints. No qnear is passed here.
                    return "get_inverse_kin(pose_add(get_forward_kin(), pose_sub(" + generatePose(pos_to, rot_to) + "," + generatePose(pos_from, rot_from) + ")))";
                } else {
                    Log.error("WaypointNode.generateJointVectorScriptCode() Error: Relative position parameter is null!");
                    return "--WaypointNode_undefined_pose--";
                }
            case VARIABLE:
                if (waypointNode.getInternalVariable() != null) {
                    // The variable's script name is returned on its own, with no feature
                    // transformation, unlike in the pose form.
                    return waypointNode.getInternalVariable().getScriptName();
                } else {
                    Log.error("Tried to generate position script for variable waypoint but variable is null");
                    return "-- Error: null variable --";
                }
            default:
                Log.error("WaypointNode.generateJointVectorScriptCode() Error: Unsupported waypoint type!");
                return "--WaypointNode_undefined_pose--";
        }
    }

}

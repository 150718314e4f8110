/*
 * Keeps a waypoint whose positions are measured positions built with the latest kinematics
 * calibration, and records the base-to-feature transform in force when the pose was taken. Poses
 * are stored in base coordinates; when the motion defining node references a geom feature, a tool
 * pose is re-expressed in the recorded feature frame and then mapped through that feature's
 * current transform, so moving the feature moves the waypoint. Actual joint positions are either
 * the stored joint vector, in joint-angle mode, or recomputed from that mapped pose with a TCP
 * offset taken from the motion node or the controller. Change checks compare both the position and
 * whether the feature's current transform still matches the recorded one.
 */
package gui.program.position;

import com.ur.lang.EqualsUtil;
import com.ur.lang.react.Recipe;
import com.ur.monitor.RobotState;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.Position;
import com.ur.move.PositionReference;
import com.ur.move.poseeditor.PoseRequest;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.program.nodes.move.PositionType;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.logging.Log;
import com.ur.view.variables.domain.VariableLookupService;

import gui.geom.ToolView;
import gui.program.MotionDefiningNode;
import gui.tools.localization.TranslationLookup;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

public class MeasuredWaypointNode extends WaypointNode {

    /**
     * Source of the kinematics calibration; positions built from values read lastProvider().get()
     * at creation time, while the empty position from createPosition() is handed the recipe
     * itself.
     */
    private final Recipe<KinematicsCalibration> calibrationRecipe;

    // In order to calculate the base-to-tool transform accurately, we need to store the base-to-feature transform
    // as well, since the motion node can be re-configured to point at different features.
    private Transform3D baseToFeatureTransform;
    /**
     * Start position of a relative waypoint; while null, the relative-from getters return empty
     * vectors and points. It is shared by reference through setPositionReferences and compared by
     * identity in isLinkedTo.
     */
    private MeasuredPosition fromPosition;

    @Inject
    public MeasuredWaypointNode(TranslationLookup translationLookup,
                                JointConfigurationSettings jointConfigurationSettings,
                                VariableLookupService variableLookupService,
                                @Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe,
                                ToolConfigurationSettings toolConfigurationSettings,
                                NamingService namingService) {
        super(translationLookup, jointConfigurationSettings, variableLookupService, toolConfigurationSettings,
                namingService);
        this.calibrationRecipe = calibrationRecipe;
    }

    public Transform3D getBaseToFeatureTransform() {
        return baseToFeatureTransform;
    }

    /**
     * Stores the given object itself, so later changes made by the caller to that transform show
     * here too.
     */
    public void setBaseToFeatureTransform(Transform3D baseToFeatureTransform) {
        this.baseToFeatureTransform = baseToFeatureTransform;
    }

    /**
     * A new generator is built on every call, so it holds no state between calls.
     */
    @Override
    protected MeasuredWaypointScriptGeneration getScriptGenerator() {
        return new MeasuredWaypointScriptGeneration(this);
    }

    @Override
    public Position getRelativeFromPosition() {
        return fromPosition;
    }

    @Override
    public void setRelativeFromPosition(Position position) {
        // Any position that is not a MeasuredPosition fails here with a ClassCastException.
        fromPosition = (MeasuredPosition) position;
    }

    @Override
    public void setToPosition(Position pos) {
        // The current position object is updated in place rather than replaced, so every node
        // sharing it through setPositionReferences sees the new value; textHasChanged fires only
        // when position or feature actually differ.
        MeasuredPosition position = (MeasuredPosition) pos;
        MeasuredPosition currentPosition = (MeasuredPosition) getPositionReference();

        if (!isPositionAndFeatureEqual(currentPosition, position)) {
            currentPosition.set(position);
            textHasChanged();
        }
    }

    @Override
    public void clonePositionReferences() {
        // Cloning breaks the sharing set up by setPositionReferences, so later edits no longer
        // reach linked nodes.
        setPositionReference((Position) getPositionReference().clone());

        if (getRelativeFromPosition() != null) {
            setRelativeFromPosition((Position) getRelativeFromPosition().clone());
        }
    }

    @Override
    public double getDistanceBetweenPoints() {
        // Returns 0 when either end is undefined; otherwise it is the straight-line distance
        // between tool points, e.g. from (0,0,0) to (0.3,0.4,0) gives 0.5.
        JointPositionVector relativeFromJointPositionVector = getRelativeFromJointPositionVector();
        if (relativeFromJointPositionVector == null || relativeFromJointPositionVector.isUndefined()
                || isUndefined()) {
            return 0.0d;
        }

        Point3d relativeFromPoint = getRelativeFromToolPosition();
        return relativeFromPoint.distance(getToolPosition());
    }

    @Override
    public double getAngleBetweenPoints() {
        if (toolAxisAngleIsUndefined()) {
            return 0.0d;
        }
        // Takes the norm of the componentwise difference of the two axis-angle vectors, e.g.
        // (0,0,1.0) minus (0,0,0.4) gives 0.6; with no fromPosition the start is the zero point.
        Point3d p3d = new Point3d(getToolAxisAngle());
        p3d.sub(getRelativeFromToolAxisAngle());
        Point3d zero = new Point3d();
        return p3d.distance(zero);
    }

    @Override
    public JointPositionVector getRelativeFromJointPositionVector() {
        if (fromPosition != null) {
            return fromPosition.getJointPositionVector();
        }
        return new JointPositionVector();
    }

    @Override
    public Point3d getRelativeFromToolPosition() {
        if (fromPosition == null) {
            return new Point3d();
        }
        return fromPosition.getToolPosition();
    }

    @Override
    public Point3d getRelativeFromToolAxisAngle() {
        if (fromPosition == null) {
            return new Point3d();
        }
        return fromPosition.getToolAxisAngle();
    }

    @Override
    public boolean isLinkedTo(PositionReference positionReference) {
        // Position objects must be identical, not just equal; for another measured waypoint the
        // start position must also be the same object and the recorded feature transforms equal.
        boolean result = getPositionReference() == positionReference.getPositionReference();
        if (positionReference instanceof MeasuredWaypointNode) {
            MeasuredWaypointNode other = (MeasuredWaypointNode) positionReference;
            result &= fromPosition == other.fromPosition;
            result &= hasSameBaseToFeatureTransform(other);
        }

        return result;
    }

    private boolean hasSameBaseToFeatureTransform(MeasuredWaypointNode other) {
        // Both set compares by value, both null counts as the same, and exactly one null counts as
        // different.
        if (baseToFeatureTransform != null && other.baseToFeatureTransform != null) {
            return baseToFeatureTransform.equals(other.baseToFeatureTransform);
        } else if (baseToFeatureTransform == other.baseToFeatureTransform) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setPositionReferences(PositionReference positionReference) {
        // Copies references, not values, so this node and the other then share position objects
        // and transform.
        setPositionReference(positionReference.getPositionReference());
        if (positionReference instanceof MeasuredWaypointNode) {
            MeasuredWaypointNode other = (MeasuredWaypointNode) positionReference;
            fromPosition = other.fromPosition;
            baseToFeatureTransform = other.baseToFeatureTransform;
            setGettingFromPosition(other.isGettingFromPosition());
        }
    }

    @Override
    protected Position createPosition(JointPositionVector jointPositionVector,
                                      Point3d toolPosition,
                                      Point3d toolAxisAngle) {
        // The calibration is read at the moment the position is made, so later calibration changes
        // do not alter it.
        return MeasuredPositionFactory.createMeasuredPosition(jointPositionVector, toolPosition,
                                                              toolAxisAngle,
                                                              calibrationRecipe.lastProvider().get());
    }

    @Override
    protected MeasuredPosition createPosition() {
        return new MeasuredPosition(calibrationRecipe);
    }

    @Override
    void positionUpdated(Position newPosition, Position oldPosition) {
        // Notifies only on a real change, using the same position-and-feature test as
        // setToPosition.
        if (!isPositionAndFeatureEqual((MeasuredPosition) newPosition, (MeasuredPosition) oldPosition)) {
            positionHasChanged();
        }
    }

    private boolean isPositionAndFeatureEqual(MeasuredPosition first, MeasuredPosition second) {
        final MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        // Reports a difference when the referenced feature's current transform no longer equals
        // the recorded one, even if the positions match, so a moved feature counts as a change; if
        // any link in that chain is missing, only the positions are compared.
        if (motionDefiningNode != null && baseToFeatureTransform != null &&
                motionDefiningNode.getFeatureReference() != null &&
                motionDefiningNode.getFeatureReference().dereference() != null &&
                !motionDefiningNode.getFeatureReference().dereference().getTransform().equals(baseToFeatureTransform)) {
            return false;
        } else {
            return EqualsUtil.equals(first, second);
        }
    }

    public void setPositionFrom(RobotState robotState) {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        // With TCP ignored only the joint positions are kept; otherwise the controller's current
        // TCP offset is stored with them.
        if (isMotionDefiningNodeIgnoringTcp(motionDefiningNode)) {
            setPosition(new MeasuredPosition(robotState.jointPosition, calibrationRecipe.lastProvider().get()));
        } else {
            setPosition(new MeasuredPosition(robotState.jointPosition,
                    Pose6dTransformUtils.getTransform3D(robotState.tcpOffset), calibrationRecipe.lastProvider().get()));
        }
    }

    public void setPositionFrom(PoseRequest poseRequest) {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        if (isMotionDefiningNodeIgnoringTcp(motionDefiningNode)) {
            Position p = new MeasuredPosition(poseRequest.getTargetJointPosition(),
                    calibrationRecipe.lastProvider().get());
            // Sets the position from the target joints, without the tool pose.
            setPosition(p);
        } else {
            // The target pose is split into a translation (x, y, z) and a rotation vector (rx, ry,
            // rz) for the base setter.
            final Pose6d targetToolPose = poseRequest.getTargetToolPose();
            setPosition(poseRequest.getTargetJointPosition(),
                    new Point3d(targetToolPose.getX(), targetToolPose.getY(), targetToolPose.getZ()),
                    new Point3d(targetToolPose.getRX(), targetToolPose.getRY(), targetToolPose.getRZ()));
        }
    }

    @Override
    public JointPositionVector getActualJointPositionVector() {
        Position position = getPositionReference();
        // With no position set, an empty joint vector is returned instead of null.
        if (position == null) {
            return new JointPositionVector();
        }

        return getActualJointPositionVector(position);
    }

    public JointPositionVector getActualFromJointPositionVector() {
        Position relativeFromPosition = getRelativeFromPosition();
        if (relativeFromPosition == null) {
            return new JointPositionVector();
        }

        return getActualJointPositionVector(relativeFromPosition);
    }

    private JointPositionVector getActualJointPositionVector(Position position) {
        // In joint-angle mode the stored joints are used as they are; otherwise they are
        // recomputed from the tool pose, with an empty vector when that yields nothing.
        if (useFixedJointAngles()) {
            return position.getJointPositionVector();
        }

        // Refreshes the inherited lastCalculatedJointPosition field, read on the next line.
        updateLastCalculatedJointPosition(position);

        return lastCalculatedJointPosition != null
                ? lastCalculatedJointPosition
                : new JointPositionVector();
    }

    private void updateLastCalculatedJointPosition(Position position) {
        final MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        boolean tcpConfigured = isTcpConfigured(motionDefiningNode);

        // The stored base pose is first mapped through the feature transform, so the joints follow
        // a moved feature.
        Pose6d targetToolPose = applyRelativeFeatureTransformToToolPose(
                new Pose6d(position.getToolPosition(), position.getToolAxisAngle()));

        // Reads the controller's latest state, so the result depends on the TCP active at call
        // time.
        Pose6d controllerTCPOffset = RobotState.getLatestRobotState().tcpOffset;
        Pose6d targetTCPOffset = getTargetTcpOffset(motionDefiningNode, tcpConfigured, controllerTCPOffset);

        updateLastCalculatedJointPosition(targetToolPose, controllerTCPOffset, targetTCPOffset);
    }

    private Pose6d getTargetTcpOffset(MotionDefiningNode motionDefiningNode,
                                      boolean tcpConfigured, Pose6d controllerTCPOffset) {
        // Order matters: ignoring the TCP wins over a configured TCP and yields a zero offset;
        // with neither, the controller's own offset is used.
        if (isMotionDefiningNodeIgnoringTcp(motionDefiningNode)) {
            return new Pose6d();
        } else if (tcpConfigured) {
            return motionDefiningNode.getTcpReference().dereference().getOffset();
        } else {
            return controllerTCPOffset;
        }
    }

    private boolean isMotionDefiningNodeIgnoringTcp(MotionDefiningNode motionDefiningNode) {
        if (motionDefiningNode != null && motionDefiningNode.isIgnoreTCP()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isTcpConfigured(MotionDefiningNode motionDefiningNode) {
        if (motionDefiningNode != null && motionDefiningNode.getTcpReference() != null &&
                motionDefiningNode.getTcpReference().dereference() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void recalculatePoseInFeatureSpace() {
        // Only updates the recorded transform when there is a motion node with a dereferenced
        // feature and this waypoint is defined; otherwise the previous value is kept.
        if (!containsType(MotionDefiningNode.class) || !hasDereferencedGeomFeature() || isUndefined()) {
            return;
        }
        baseToFeatureTransform = getMotionDefiningNode().getDereferencedGeomFeature().getTransform();
    }

    @Override
    public Pose6d getWaypointPoseInFeatureCoordinates() {
        // Expresses the base-frame tool pose in the recorded feature frame, or leaves it in base
        // coordinates when none is recorded.
        Pose6d poseInBase = new Pose6d(getToolPosition(), getToolAxisAngle());
        Transform3D tFeatureTool = getWaypointInFeatureCoordinates(poseInBase);
        return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(tFeatureTool);
    }

    private Transform3D getWaypointInFeatureCoordinates(Pose6d poseInBase) {
        Transform3D tBaseTool = Pose6dTransformUtils.getTransform3D(poseInBase);

        // The world base becomes the feature we are moving relative to if the motion node references a geom feature.
        // Otherwise, we use the world base coordinates as they are.
        if (baseToFeatureTransform == null) {
            return tBaseTool;
        }

        Transform3D tFeatureTool = new Transform3D();
        Transform3D tFeatureBase = new Transform3D();

        // Computes T_feature_tool = inverse(T_base_feature) * T_base_tool; with a feature shifted
        // +0.1 in x and no rotation, a tool at x=0.5 becomes x=0.4.
        tFeatureBase.invert(baseToFeatureTransform);
        tFeatureTool.mul(tFeatureBase, tBaseTool);

        return tFeatureTool;
    }

    @Override
    public boolean isInvalidWaypoint() {
        // UNDEFINED is always invalid; FIXED needs a defined joint vector; RELATIVE needs a
        // defined start position and defined own joints; VARIABLE defers to the variable check;
        // any other type is logged and treated as invalid.
        switch (getPositionNodeType()) {
            case UNDEFINED:
                return true;
            case FIXED:
                if (getJointPositionVector() == null || getJointPositionVector().isUndefined()) {
                    return true;
                }
                break;
            case RELATIVE:
                if (fromPosition == null || fromPosition.isUndefined() ||
                        getJointPositionVector().isUndefined()) {
                    return true;
                }
                break;
            case VARIABLE:
                return isVariableUndefined();
            default:
                Log.error("WaypointNode.isUndefined() Error: Could not handle type = " + getPositionNodeType());
                return true;
        }
        return false;
    }

    @Override
    public boolean isLinkable() {
        // Only fixed and relative waypoints can share positions with others.
        switch (getPositionNodeType()) {
            case FIXED:
            case RELATIVE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public Point3d getActualToolPosition() {
        // In Cartesian mode the stored tool point is mapped through the feature; in joint mode the
        // flange pose from the origin calibration is combined with the controller's current TCP
        // offset, and null is returned when no flange pose is available.
        if (!useFixedJointAngles()) {
            Pose6d pose6d =
                    applyRelativeFeatureTransformToToolPose(new Pose6d(getToolPosition(), getToolAxisAngle()));
            return new Point3d(pose6d.getPos());
        }

        Pose6d flange = ((MeasuredPosition) getPositionReference()).getOuputFlangePoseUsingOriginCalibration();
        if (flange == null) {
            return null;
        }

        Pose6d tcpOffset = RobotState.getLatestRobotState().tcpOffset;
        return new Point3d(
                Pose6dTransformUtils.getTransformed(tcpOffset, Pose6dTransformUtils.getTransform3D(flange)).getPos());
    }

    boolean hasFeatureVariableSelected() {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        if (motionDefiningNode != null && motionDefiningNode.selectedFeatureIsVariable()) {
            return true;
        }
        return false;
    }

    boolean useFeatureForVariableWaypoint() {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        // True when the selected feature is a variable, or else when the feature variable's name
        // equals the given literal; getFeatureVariable is only called when the first test fails.
        if (motionDefiningNode != null &&
                (motionDefiningNode.selectedFeatureIsVariable() ||
                        motionDefiningNode.getFeatureVariable().getName().equals("Joint_6_name"))) {
            return true;
        }

        return false;
    }

    boolean useFixedJointAngles() {
        return useFixedJointAngles(getMotionDefiningNode());
    }

    boolean useFixedJointAngles(MotionDefiningNode motionDefiningNode) {
        // Joint-angle mode holds only when the motion node exists and asks for JOINT_ANGLES.
        if (motionDefiningNode != null && motionDefiningNode.getPositionType() == PositionType.JOINT_ANGLES) {
            return true;
        }

        return false;
    }

    private boolean hasDereferencedGeomFeature() {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        if (motionDefiningNode != null && motionDefiningNode.hasDereferencedGeomFeature()) {
            return true;
        }

        return false;
    }

    protected Pose6d applyRelativeFeatureTransformToToolPose(Pose6d baseToTool) {
        // We only transform to relative (feature space) coordinates if the waypoint has properly been configured a
        // relative pose along with a geom feature to use as a reference.
        if (useBaseAsFeature()) {
            return baseToTool;
        }

        GeomFeature geomFeature = getMotionDefiningNode().getDereferencedGeomFeature();
        return transformPose(baseToTool, geomFeature);
    }

    private boolean useBaseAsFeature() {
        // Base coordinates are used for an undefined waypoint, for no motion node or dereferenced
        // feature, and for a tool feature with a fixed MoveJ waypoint.
        if (isUndefined() ) {
            return true;
        }
        if (!containsType(MotionDefiningNode.class) || !hasDereferencedGeomFeature()) {
            return true;
        }
        if (toolFeatureUsedWithFixedWaypoint()) {
            return true;
        }

        return false;
    }

    private boolean toolFeatureUsedWithFixedWaypoint() {
        if (containsType(MotionDefiningNode.class)) {
            MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
            GeomFeature geomFeature = motionDefiningNode.getDereferencedGeomFeature();

            return toolFeatureUsedWithFixedWaypoint(motionDefiningNode, geomFeature);
        }

        return false;
    }

    boolean toolFeatureUsedWithFixedWaypoint(MotionDefiningNode motionDefiningNode,
                                                     GeomFeature geomFeature) {
        // All four must hold: a joint move, a tool feature, Cartesian mode and a fixed waypoint.
        boolean isMoveJ = motionDefiningNode.isJointMove();
        boolean isToolFeature = geomFeature instanceof ToolView;
        boolean isUseJointAngles = useFixedJointAngles(motionDefiningNode);
        boolean isWaypointFixed = getPositionNodeType() == PositionNodeType.FIXED;

        if (isMoveJ && isToolFeature && !isUseJointAngles && isWaypointFixed) {
            return true;
        }

        return false;
    }

    private Pose6d transformPose(Pose6d baseToTool, GeomFeature geomFeature) {
        Transform3D tBaseNewFeature = geomFeature.getTransform();
        // Computes T_base_newFeature * T_recordedFeature_tool; with the feature recorded at x=0.1
        // and now at x=0.3, a tool at base x=0.5 goes to x=0.4 in the feature frame and then to
        // x=0.7 in base. With no recorded transform the base pose is multiplied directly.
        Transform3D tFeatureTool = getWaypointInFeatureCoordinates(baseToTool);
        Transform3D tFeatureTransformedBaseToTool = new Transform3D();

        tFeatureTransformedBaseToTool.mul(tBaseNewFeature, tFeatureTool);

        return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(tFeatureTransformedBaseToTool);
    }

    private boolean toolAxisAngleIsUndefined() {
        Point3d toolAxisAngle = getToolAxisAngle();
        // Null or any NaN component makes the angle undefined, and getAngleBetweenPoints then
        // returns 0.
        if (toolAxisAngle == null ||
                Double.isNaN(toolAxisAngle.x) || Double.isNaN(toolAxisAngle.y) || Double.isNaN(toolAxisAngle.z)) {
            return true;
        }
        return false;
    }

    @Override
    public ScriptWriter generatePreambleScript(ScriptWriter writer) {
        // Delegates to a freshly built generator for this node.
        return getScriptGenerator().generatePreambleScript(writer);
    }
}

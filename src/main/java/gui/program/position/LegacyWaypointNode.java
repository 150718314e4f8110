/*
 * Waypoint node that records the previous node's position as three separate fields (joints, tool
 * position, axis-angle orientation) and keeps its own target in a LegacyPosition reached through
 * the position reference. Setters compare first and notify only on a real change. Linking makes
 * two nodes hold the very same objects, which is why isLinkedTo tests identity and
 * clonePositionReferences replaces them with copies. The reported tool pose and joints depend on
 * the motion-defining node's TCP settings, and the pose in feature coordinates is a cached field
 * refreshed only by recalculatePoseInFeatureSpace.
 */
package gui.program.position;

import com.ur.injection.ReferenceValue;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.Position;
import com.ur.move.PositionReference;
import com.ur.move.poseeditor.PoseRequest;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.util.logging.Log;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.MotionDefiningNode;
import gui.tools.localization.TranslationLookup;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * Basic implementation of WaypointNode using a PositionReference for previous node
 */
public class LegacyWaypointNode extends WaypointNode {
    /**	The joint positions of the previous node. */
    private JointPositionVector relativeFromJointPositionVector = new JointPositionVector();
    /**	The tool position of the previous node.*/
    private Point3d relativeFromToolPosition = new Point3d();
    
    /** The tool-axis-angle orientation of the previous node. */
    private Point3d relativeFromToolAxisAngle = new Point3d();

    /**
     * Tool pose expressed in the frame of the motion-defining node's feature; stays null until
     * recalculatePoseInFeatureSpace runs with a feature present and a defined waypoint.
     */
    private Pose6d waypointPoseInFeatureCoordinates;
    

    /**
     * All dependencies go unchanged to WaypointNode; the relative-from fields above start as new
     * default objects rather than null.
     */
    @Inject
    public LegacyWaypointNode(
        TranslationLookup translationLookup,
        JointConfigurationSettings jointConfigurationSettings,
        VariableLookupService variableLookup,
        ToolConfigurationSettings toolConfigurationSettings, NamingService namingService
    ) {
        super(translationLookup, jointConfigurationSettings, variableLookup, toolConfigurationSettings,namingService);
    }
    
    /**
     * @return An instance of LegacyWaypointScriptGeneration
     */
    @Override
    protected WaypointScriptGeneration getScriptGenerator() {
        // A new generator is built on every call, bound to this node.
        return new LegacyWaypointScriptGeneration(this);
    }

    @Override
    public Position getRelativeFromPosition() {
        // Builds a new LegacyPosition from the current three relative-from fields on each call.
        return createPosition(relativeFromJointPositionVector, relativeFromToolPosition, relativeFromToolAxisAngle);
    }
    
    @Override
    @ProgramNodeChange
    public void setRelativeFromPosition(Position position) {
        JointPositionVector jointPositionVector = position.getJointPositionVector();
        Point3d toolPosition = position.getToolPosition();
        Point3d toolAxisAngle = position.getToolAxisAngle();
        // Nothing changes and no notification is sent unless at least one of the three parts
        // differs from what is stored.
        if (!EqualsUtil.equals(relativeFromJointPositionVector, jointPositionVector) || !EqualsUtil.equals(relativeFromToolPosition, toolPosition) ||
                !EqualsUtil.equals(relativeFromToolAxisAngle, toolAxisAngle)) {
            // The existing joint vector object is kept and set from the new one, whereas the two
            // Point3d fields are replaced by clones, so a linked node sharing those Point3d
            // objects keeps its old values.
            relativeFromJointPositionVector.set(jointPositionVector);
            relativeFromToolPosition = (Point3d)toolPosition.clone();
            relativeFromToolAxisAngle = (Point3d)toolAxisAngle.clone();
            textHasChanged();
        }
    }

    @Override
    public void setToPosition(Position pos) {
        // Both the argument and the current reference must be LegacyPosition instances, otherwise
        // the casts throw ClassCastException.
        LegacyPosition position = (LegacyPosition)pos;
        LegacyPosition currentPosition = (LegacyPosition)getPositionReference();
        if (!isPositionEqual(currentPosition, position)) {
            // The cached output flange pose is reset on the current object before set copies in
            // the new values.
            currentPosition.resetOutputFlangePose();
            currentPosition.set(position);
            textHasChanged();
        }
    }

    public void setPositionFrom(RobotState robotState) {
        // Takes the current joint positions and tool pose from the robot state as this waypoint's
        // position.
        setPosition(new LegacyPosition(robotState.jointPosition,robotState.tool));
    }


    public void setPositionFrom(PoseRequest poseRequest) {
        // The target tool pose is split into a position point (X, Y, Z) and an axis-angle point
        // (RX, RY, RZ).
        setPosition(poseRequest.getTargetJointPosition(),
                new Point3d(poseRequest.getTargetToolPose().getX(), poseRequest.getTargetToolPose().getY(), poseRequest.getTargetToolPose().getZ()),
                new Point3d(poseRequest.getTargetToolPose().getRX(), poseRequest.getTargetToolPose().getRY(), poseRequest.getTargetToolPose().getRZ())
        );
    }

    @Override
    @CompoundProgramChange
    public void clonePositionReferences() {
        // Replaces the shared position reference and all three relative-from objects with copies,
        // so later edits here no longer reach nodes this one was linked to.
        setPositionReference(getPositionReference().clone());
        relativeFromJointPositionVector = new JointPositionVector(relativeFromJointPositionVector);
        relativeFromToolPosition = new Point3d(relativeFromToolPosition);
        relativeFromToolAxisAngle = new Point3d(relativeFromToolAxisAngle);
    }

    @Override
    public double getDistanceBetweenPoints() {
        // Returns 0 when either end is undefined; otherwise the straight-line distance between the
        // previous and this tool position, e.g. (0,0,0) to (0.3,0.4,0) gives 0.5.
        if (relativeFromJointPositionVector == null || relativeFromJointPositionVector.isUndefined() || isUndefined()) {
            return 0.0;
        } else {
            return relativeFromToolPosition.distance(getToolPosition());
        }
    }

    @Override
    public double getAngleBetweenPoints() {
        if (getToolAxisAngle() == null) {
            return 0.0;
        } else {
            // Subtracts the previous axis-angle vector and takes the length of the difference,
            // e.g. (0,0,1.0) minus (0,0,0.5) gives 0.5.
            Point3d p3d = new Point3d(getToolAxisAngle());
            p3d.sub(relativeFromToolAxisAngle);
            return p3d.distance(new Point3d());
        }
    }

    @Override
    public JointPositionVector getRelativeFromJointPositionVector() {
        return relativeFromJointPositionVector;
    }

    /**
     * Stores the given object without copying, so caller and node share it; setPositionReferences
     * relies on this to link nodes.
     */
    @ProgramNodeChange
    @ReferenceValue
    public void setRelativeFromJointPositionVector(JointPositionVector relativeFromJointPositionVector) {
        this.relativeFromJointPositionVector = relativeFromJointPositionVector;
    }

    @Override
    public Point3d getRelativeFromToolPosition() {
        return relativeFromToolPosition;
    }
    
    @ProgramNodeChange
    @ReferenceValue
    public void setRelativeFromToolPosition(Point3d relativeFromToolPosition) {
        this.relativeFromToolPosition = relativeFromToolPosition;
    }

    @Override
    public Point3d getRelativeFromToolAxisAngle() {
        return relativeFromToolAxisAngle;
    }
    
    @ProgramNodeChange
    @ReferenceValue
    public void setRelativeFromToolAxisAngle(Point3d relativeFromToolAxisAngle) {
        this.relativeFromToolAxisAngle = relativeFromToolAxisAngle;
    }

    @Override
    public boolean isLinkedTo(PositionReference positionReference) {
        // Identity comparison; between two LegacyWaypointNodes the three relative-from objects
        // must also be the same instances, not merely equal.
        boolean result = getPositionReference() == positionReference.getPositionReference();
        if (positionReference instanceof LegacyWaypointNode) {
            LegacyWaypointNode other = (LegacyWaypointNode)positionReference;
            result &= (relativeFromJointPositionVector == other.relativeFromJointPositionVector);
            result &= (relativeFromToolAxisAngle == other.relativeFromToolAxisAngle);
            result &= (relativeFromToolPosition == other.relativeFromToolPosition);
        }
        return result;
    }

    @Override
    @CompoundProgramChange
    public void setPositionReferences(PositionReference positionReference) {
        // Adopts the other node's position reference and, for a LegacyWaypointNode, its
        // relative-from objects and getting-from-position flag, so both nodes then share state.
        setPositionReference(positionReference.getPositionReference());
        if (positionReference instanceof LegacyWaypointNode) {
            LegacyWaypointNode other = (LegacyWaypointNode)positionReference;
            setRelativeFromJointPositionVector(other.relativeFromJointPositionVector);
            setRelativeFromToolPosition(other.relativeFromToolPosition);
            setRelativeFromToolAxisAngle(other.relativeFromToolAxisAngle);
            setGettingFromPosition( other.isGettingFromPosition() );

        }
    }

    /**
     * Factory used by getRelativeFromPosition so positions built here are LegacyPosition
     * instances, matching the casts elsewhere in this class.
     */
    @Override
    protected LegacyPosition createPosition(JointPositionVector jointPositionVector, Point3d toolPosition, Point3d toolAxisAngle) {
        return new LegacyPosition(jointPositionVector, toolPosition, toolAxisAngle);
    }

    @Override
    protected LegacyPosition createPosition() {
        return new LegacyPosition();
    }

    @Override
    void positionUpdated(Position newPosition, Position oldPosition) {
        // When new and old differ, the new position's flange pose is cleared and
        // positionHasChanged notifies; equal positions cause no update.
        if (!isPositionEqual((LegacyPosition)newPosition, (LegacyPosition)oldPosition)) {
            ((LegacyPosition)newPosition).resetOutputFlangePose();
            positionHasChanged();
        }
    }
    
    private boolean isPositionEqual(LegacyPosition p1, LegacyPosition p2) {
        return EqualsUtil.equals(p1, p2);
    }

	/**
	 * True only when a motion-defining node exists and it either uses the active TCP or has a
	 * valid TCP; a null node gives false.
	 */
	boolean shouldRecalculateMotions(MotionDefiningNode motionDefiningNode) {
		if (motionDefiningNode != null && (motionDefiningNode.isUseActiveTCP() || motionDefiningNode.hasValidTCP())) {
			return true;
		}
		return false;
	}
	
	@Override
	public Point3d getActualToolPosition() {
		// Null when no actual pose can be produced; otherwise only the translation part, copied
		// into a new point.
		Pose6d actualPose = getActualPose();
		if (actualPose == null) {
			return null;
		} else {
			return new Point3d(actualPose.getPos());
		}
	}

	private Pose6d getActualPose() {
		// With recalculation the stored pose is used; otherwise the recorded output flange pose is
		// transformed by the controller's latest TCP offset, and a missing flange pose gives null.
		boolean recalculated = shouldRecalculateMotions(getMotionDefiningNode());
		if (recalculated) {
			return getPose6d();
		} else {
			Pose6d outputFlangePose = getOutputFlangePose();
			if (outputFlangePose == null) {
				return null;
			} else {
				Pose6d tcpOffset = RobotState.getLatestRobotState().tcpOffset;
				return Pose6dTransformUtils.getTransformed(tcpOffset, Pose6dTransformUtils.getTransform3D(outputFlangePose));
			}
		}
	}

	@Override
	public JointPositionVector getActualJointPositionVector() {
		MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
		// A TCP counts as configured only if the reference exists and dereferences to a non-null
		// TCP.
		boolean tcpConfigured = motionDefiningNode != null && motionDefiningNode.getTcpReference() != null && motionDefiningNode.getTcpReference().dereference() != null;
		boolean recalculated = motionDefiningNode != null && (getMotionDefiningNode().isUseActiveTCP() || getMotionDefiningNode().hasValidTCP());
		if (tcpConfigured || recalculated) {
			Pose6d targetToolPose = new Pose6d(getToolPosition(), getToolAxisAngle());
			Pose6d controllerTCPOffset = RobotState.getLatestRobotState().tcpOffset;
			// The target offset defaults to the controller's TCP offset and is replaced by the
			// configured TCP's offset when one exists.
			Pose6d targetTCPOffset = controllerTCPOffset;
			if (tcpConfigured) {
				targetTCPOffset = motionDefiningNode.getTcpReference().dereference().getOffset();
			}
			// If no joint solution results, a copy of the stored joint vector is returned instead.
			updateLastCalculatedJointPosition(targetToolPose, controllerTCPOffset, targetTCPOffset);
			return lastCalculatedJointPosition == null? new JointPositionVector(getJointPositionVector()):lastCalculatedJointPosition;
		} else {
			return new JointPositionVector(getJointPositionVector());
		}
	}

	@Override
	public boolean isInvalidWaypoint() {
		// Variable waypoints depend on the variable; relative ones need both previous and own
		// joints defined; fixed ones need defined joints; undefined and unknown types count as
		// invalid, the latter also logged.
		if (getPositionNodeType() == PositionNodeType.VARIABLE) {
			return isVariableUndefined();
		} else if (getPositionNodeType() == PositionNodeType.RELATIVE) {
			if (getRelativeFromJointPositionVector().isUndefined() || getJointPositionVector().isUndefined()) {
				return true;
			} else {
				return false;
			}
		} else if (getPositionNodeType() == PositionNodeType.FIXED) {
			if (getJointPositionVector() == null || getJointPositionVector().isUndefined()){
				return true;
			} else {
				return false;
			}
		} else if (getPositionNodeType() == PositionNodeType.UNDEFINED){
			return true;
		} else {
			Log.error("WaypointNode.isUndefined() Error: Could not handle type = " + getPositionNodeType());
			return true;
		}
	}
	
    @Override
	public boolean isLinkable() {
        // Fixed and relative waypoints are linkable unless the motion-defining node uses a
        // variable feature and is not a joint move.
        switch (getPositionNodeType()) {
        case FIXED:
        case RELATIVE:
            MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
            if (motionDefiningNode != null &&  motionDefiningNode.selectedFeatureIsVariable() && !motionDefiningNode.isJointMove()){
            	return false;
            } else {
            	return true;
            }
        default:
            // VARIABLE and UNDEFINED positions can't be linked
            return false;
        }
	}

	@Override
	public Pose6d getWaypointPoseInFeatureCoordinates() {
		return waypointPoseInFeatureCoordinates;
	}

	@ProgramNodeChange
	public void setWaypointPoseInFeatureCoordinates(Pose6d waypointPoseInFeatureCoordinates) {
		this.waypointPoseInFeatureCoordinates = waypointPoseInFeatureCoordinates;
	}
	
	@Override
	public void recalculatePoseInFeatureSpace() {
		// Without a feature or with an undefined waypoint the cached feature pose keeps its
		// previous value.
		if (getMotionDefiningNode() != null && getMotionDefiningNode().getDereferencedGeomFeature() != null 
				&& !isUndefined()) {
			Pose6d poseInBase = new Pose6d(getToolPosition(), getToolAxisAngle());
			Transform3D tBaseTool = Pose6dTransformUtils.getTransform3D(poseInBase);
			Transform3D tBaseFeature = getMotionDefiningNode().getDereferencedGeomFeature().getTransform();
			// Computes T_feature_tool = inverse(T_base_feature) * T_base_tool, e.g. a feature
			// shifted 0.1 along x without rotation and a tool at x = 0.3 gives feature-frame x =
			// 0.2.
			Transform3D tFeatureBase = new Transform3D();
			tFeatureBase.invert(tBaseFeature);
			Transform3D tFeatureTool = new Transform3D();
			tFeatureTool.mul(tFeatureBase, tBaseTool);
			setWaypointPoseInFeatureCoordinates(Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(tFeatureTool));
		}
	}
	
	@Override
	public boolean ignoreFeature() {
		// Joint moves ignore the feature; a missing motion-defining node does not.
		if (getMotionDefiningNode() != null && getMotionDefiningNode().isJointMove()){
			return true;
		} else {
			return false;
		}	
	}
	
	@Override
    public int hashCode() {
        // Folds fields in with multiplier 37 from seed 23; the previous node's joints contribute
        // only for RELATIVE waypoints, followed by type, internal variable and name.
        int c = 23;
        if (positionType == PositionNodeType.RELATIVE) {
            c = 37 * c + hashCodeOf(relativeFromJointPositionVector);
        }
        return 37 * (37 * (37 * c + hashCodeOf(getPositionNodeType())) + hashCodeOf(getInternalVariable())) + hashCodeOf(getName());
    }

    /**
     * Stores the flange pose on the current position object, which must be a LegacyPosition for
     * the cast to succeed.
     */
    public void setOutputFlangePose(Pose6d outputFlangePose) {
        ((LegacyPosition)getPositionReference()).setOutputFlangePose(outputFlangePose);
    }

}

package gui.program.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.Position;
import com.ur.move.PositionReference;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.view.hmc.HMC;
import com.ur.view.program.CommandPanel;
import com.ur.view.variables.domain.VariableLookupService;

import gui.commandpanels.WaypointCard;
import gui.program.AnchoredSequenceNode;
import gui.program.MotionDefiningNode;
import gui.tools.localization.TranslationLookup;

import java.util.Collection;

import javax.vecmath.Point3d;

/**
 * A named waypoint of a move: a fixed position, one relative to another position, or one taken
 * from a pose variable. Subclasses say how the position is stored and written as script.
 */
public abstract class WaypointNode extends PositionNode implements NamedEntity, com.ur.polyscope.program.nodes.waypoint.WaypointNode {
    private static final long serialVersionUID = 1L;
    /**
     * The name a new waypoint gets; it is made unique once the waypoint is put in a program.
     */
    public static final String DEFAULT_NAME = "Waypoint_1";

    /**
     * Undefined until a position is taught or a type is chosen.
     */
    protected PositionNodeType positionType = PositionNodeType.UNDEFINED;
    private boolean gettingFromPosition = false;
    /**
     * The joints last solved for the waypoint's tool pose with the TCP in use; null when no
     * solution was found.
     */
    protected transient JointPositionVector lastCalculatedJointPosition;

    /**
     * The node gets the default name, made unique among the names in use.
     */
    public WaypointNode(TranslationLookup translationLookup, JointConfigurationSettings jointConfigurationSettings,
                        VariableLookupService variableLookup, ToolConfigurationSettings toolConfigurationSettings,
                        NamingService namingService) {
        super(jointConfigurationSettings, variableLookup, toolConfigurationSettings);
        setName(namingService.makeUniqueName(WaypointNode.class, DEFAULT_NAME));
    }

    protected abstract WaypointScriptGeneration getScriptGenerator();

    public abstract Position getRelativeFromPosition();

    /**
     * The position a relative waypoint moves from.
     */
    public abstract void setRelativeFromPosition(Position position);

    /**
     * Copies the values of the position into this waypoint's own position.
     */
    public abstract void setToPosition(Position position);

    /**
     * Gives this waypoint its own copies of the positions it shares with linked waypoints.
     */
    public abstract void clonePositionReferences();

    /**
     * Shares the positions of the other waypoint, which links the two.
     */
    public abstract void setPositionReferences(PositionReference positionReference);

    /**
     * True when this waypoint shares its positions with the other one.
     */
    public abstract boolean isLinkedTo(PositionReference positionReference);

    /**
     * Whether this waypoint may be linked to others.
     */
    public abstract boolean isLinkable();

    /**
     * The tool distance from the relative-from position to this waypoint.
     */
    public abstract double getDistanceBetweenPoints();

    public abstract double getAngleBetweenPoints();

    public abstract JointPositionVector getRelativeFromJointPositionVector();

    public abstract Point3d getRelativeFromToolPosition();

    public abstract Point3d getRelativeFromToolAxisAngle();

    /**
     * The joints the robot will actually go to, with the TCP and feature in use.
     */
    public abstract JointPositionVector getActualJointPositionVector();

    /**
     * True when the waypoint can't be moved to with its type and settings.
     */
    public abstract boolean isInvalidWaypoint();

    public PositionNodeType getPositionNodeType() {
        return positionType;
    }

    @ProgramNodeChange
    public void setPositionNodeType(PositionNodeType positionType) {
        if (this.positionType != positionType) {
            this.positionType = positionType;
            textHasChanged();
        }
    }

    /**
     * True for a relative waypoint whose from-position is being taught.
     */
    public boolean isGettingFromPosition() {
        return gettingFromPosition;
    }

    @ProgramNodeChange
    public void setGettingFromPosition(boolean gettingFromPosition) {
        this.gettingFromPosition = gettingFromPosition;
    }

    /**
     * Takes a taught position: the from-position of a relative waypoint while that is being
     * taught, else the waypoint's own position. An undefined waypoint becomes fixed.
     */
    @Override
    public void setPosition(Position position) {
        if (gettingFromPosition) {
            setRelativeFromPosition(position);
        } else {
            if (positionType == PositionNodeType.UNDEFINED) {
                setPositionNodeType(PositionNodeType.FIXED);
            }
            setToPosition(position);
        }
    }

    public boolean isDefined() {
        return !isUndefined();
    }

    /**
     * The acceleration, speed or time part of this waypoint's move command, e.g. ", a=1.2, v=0.25".
     */
    public String generateParametersCode() {
        return getScriptGenerator().generateParametersCode();
    }

    /**
     * A variable waypoint without a variable.
     */
    protected boolean isVariableUndefined() {
        return getInternalVariable() == null;
    }

    @Override
    public boolean isUndefined() {
        return isInvalidWaypoint() || super.isUndefined();
    }

    /**
     * The feature a variable waypoint's pose is relative to: the one of its move node, or null
     * without a move node.
     */
    public GeomFeature getGeomFeature() {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        return motionDefiningNode == null ? null : motionDefiningNode.getDereferencedGeomFeature();
    }

    /**
     * Solves the joints for the target tool pose as seen through the target TCP. The controller
     * solves for its own TCP, so the pose is first moved to that offset; the stored joints seed the
     * solution.
     */
    protected void updateLastCalculatedJointPosition(Pose6d targetToolPose, Pose6d controllerTCPOffset, Pose6d targetTCPOffset) {
        Pose6d poseForControllerTCP = Pose6dTransformUtils.getPoseWithModifiedOffset(targetToolPose, targetTCPOffset, controllerTCPOffset);
        lastCalculatedJointPosition = new HMC().getInverseKinematics(poseForControllerTCP, getJointPositionVector());
    }

    public String generatePoseScriptCode() {
        return getScriptGenerator().generatePoseScriptCode();
    }

    /**
     * The script of this waypoint as a child of an anchored sequence: a move relative to the pose
     * of the sequence's current item.
     */
    public ScriptWriter generateAnchoredScriptCode(ScriptWriter scriptWriter, AnchoredSequenceNode parent) {
        return getScriptGenerator().generateFixedWaypointCode(scriptWriter, parent, parent.getPoseVarName());
    }

    /**
     * A fluent move may blend into the next one. Cancelling is done by the move thread around it.
     */
    @Override
    public ScriptWriter generateMoveCommand(ScriptWriter scriptWriter, boolean fluent, boolean cancelable) {
        return getScriptGenerator().waypointNodeToScript(scriptWriter, fluent, false);
    }

    /**
     * Same kind of waypoint, same type, equal positions and the same variable.
     */
    @Override
    public boolean equivalentTo(PositionNode otherNode) {
        if (otherNode == null || otherNode.getClass() != getClass()) {
            return false;
        }
        WaypointNode other = (WaypointNode)otherNode;
        return positionType == other.positionType
                && getPositionReference().equals(other.getPositionReference())
                && getInternalVariable() == other.getInternalVariable();
    }

    /**
     * Linked waypoints share one name, so they count as the same entity.
     */
    @Override
    public boolean sameAs(NamedEntity entityToCompareTo) {
        return entityToCompareTo == this
                || (entityToCompareTo instanceof WaypointNode && isLinkedTo((WaypointNode)entityToCompareTo));
    }

    /**
     * The waypoint's own name is one of the program's named entities.
     */
    @Override
    protected void getInternalProgramEntities(Collection<Object> result) {
        super.getInternalProgramEntities(result);
        result.add(this);
    }

    protected static int hashCodeOf(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    @Override
    public Class<? extends CommandPanel<?>> getCardClass() {
        return WaypointCard.class;
    }

    @Override
    public String toString() {
        return getName();
    }
}

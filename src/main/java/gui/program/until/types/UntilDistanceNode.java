package gui.program.until.types;

import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.polyscope.valueobjects.Length;

import gui.program.direction.MoveDirectionNode;

/**
 * The Until condition "the tool has moved the distance" from where its move direction started.
 */
public class UntilDistanceNode extends UntilTypeNode {
    private static final long serialVersionUID = 1L;

    /**
     * The distance of a condition not set yet; it is this instance itself that counts as unset.
     */
    public static final Length EMPTY_DISTANCE = Length.from(0, Length.Unit.SI);

    /**
     * Null while unset, so that a loaded unset condition still answers EMPTY_DISTANCE.
     */
    private final Length distance;

    public UntilDistanceNode() {
        this(EMPTY_DISTANCE);
    }

    public UntilDistanceNode(Length distance) {
        this.distance = distance == EMPTY_DISTANCE ? null : distance;
    }

    public Length getDistance() {
        return distance == null ? EMPTY_DISTANCE : distance;
    }

    @Override
    public Type getType() {
        return Type.DISTANCE;
    }

    /**
     * True once the tool is the distance away from the pose its move direction started at; never
     * true when the Until is not under a move direction.
     */
    @Override
    public String getConditionScript() {
        if (getUntilNode() == null || !(getUntilNode().getParent() instanceof MoveDirectionNode)) {
            return "False";
        }
        MoveDirectionNode direction = (MoveDirectionNode) getUntilNode().getParent();
        return "point_dist(get_actual_tcp_pose(), " + direction.getStartPoseVariable() + ") >= " + getDistance().asDouble();
    }

    @Override
    public boolean isUndefined() {
        return distance == null;
    }
}

package gui.program.until.types;

import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;

import gui.program.position.WaypointNode;

import javax.swing.tree.TreeNode;

/**
 * The Until condition "the waypoint was reached": its actions run after the waypoint's move ends.
 */
public class UntilReachedWaypointNode extends UntilTypeNode {
    private static final long serialVersionUID = 1L;

    public UntilReachedWaypointNode() {
    }

    @Override
    public Type getType() {
        return Type.REACHED_WAYPOINT;
    }

    /**
     * Never tested while moving: the waypoint writes these actions after its move has ended.
     */
    @Override
    public String getConditionScript() {
        return "False";
    }

    /**
     * True when the Until node holding this condition sits directly under a waypoint.
     */
    public boolean hasWaypointParent() {
        return getWaypointParent() instanceof WaypointNode;
    }

    /**
     * The name of the waypoint the Until node sits under; null when there is none.
     */
    public String getWaypointName() {
        return hasWaypointParent() ? ((WaypointNode) getWaypointParent()).getName() : null;
    }

    private TreeNode getWaypointParent() {
        return getUntilNode() == null ? null : getUntilNode().getParent();
    }
}

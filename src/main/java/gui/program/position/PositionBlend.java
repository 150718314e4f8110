package gui.program.position;

import com.ur.polyscope.program.undoredo.ProgramNodeChange;

import java.io.Serializable;

import javax.inject.Inject;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Point3d;

/**
 * The blend radius of a position node and the rules for it: a radius may be at most half the
 * distance to the neighbouring waypoints, so that blends don't overlap.
 */
public class PositionBlend implements Serializable {
    private static final long serialVersionUID = 1L;

    private PositionNode positionNode;
    private double blend = 0.0;
    private boolean useSharedBlendParameter = false;

    @Inject
    public PositionBlend() {
    }

    /**
     * A copy of the radius and the shared flag; the node is set by the node that takes the copy.
     */
    public PositionBlend(PositionBlend other) {
        this.blend = other.blend;
        this.useSharedBlendParameter = other.useSharedBlendParameter;
    }

    void setPositionNode(PositionNode positionNode) {
        this.positionNode = positionNode;
    }

    public double getBlend() {
        return blend;
    }

    @ProgramNodeChange
    public void setBlend(double blend) {
        this.blend = blend;
    }

    public double getBlendRadius() {
        return blend;
    }

    public boolean isUseSharedBlendParameter() {
        return useSharedBlendParameter;
    }

    @ProgramNodeChange
    public void setUseSharedBlendParameter(boolean useSharedBlendParameter) {
        this.useSharedBlendParameter = useSharedBlendParameter;
    }

    /**
     * Half the distance to the nearer of the neighbouring waypoints with defined positions; 0 when
     * there is no such neighbour or this node is undefined.
     */
    public double findMaxBlendRadius() {
        Point3d here = definedToolPosition(positionNode);
        if (here == null) {
            return 0.0;
        }
        double max = Double.MAX_VALUE;
        Point3d previous = definedToolPosition(neighbour(false));
        if (previous != null) {
            max = Math.min(max, here.distance(previous) / 2.0);
        }
        Point3d next = definedToolPosition(neighbour(true));
        if (next != null) {
            max = Math.min(max, here.distance(next) / 2.0);
        }
        return max == Double.MAX_VALUE ? 0.0 : max;
    }

    public boolean blendRadiusIsAllRight(double blendRadius) {
        return blendRadius >= 0.0 && blendRadius <= findMaxBlendRadius();
    }

    public boolean isBlendRadiusValid() {
        return blendRadiusIsAllRight(getBlendRadius());
    }

    public void setBlendRadiusToMaximumAllowed() {
        positionNode.setBlendRadius(findMaxBlendRadius());
    }

    /**
     * After the node moved: lowers the radius of the node and of its neighbours to what the new
     * distances allow.
     */
    public void updateBlends() {
        limitBlend(positionNode);
        limitBlend(neighbour(false));
        limitBlend(neighbour(true));
    }

    private static void limitBlend(PositionNode node) {
        if (node != null) {
            double max = node.findMaxBlendRadius();
            if (node.getBlendRadius() > max) {
                node.setBlendRadius(max);
            }
        }
    }

    /**
     * The nearest position node after (or before) this one in program order; null when there is
     * none.
     */
    private PositionNode neighbour(boolean next) {
        DefaultMutableTreeNode node = next ? positionNode.getNextNode() : positionNode.getPreviousNode();
        while (node != null && !(node instanceof PositionNode)) {
            node = next ? node.getNextNode() : node.getPreviousNode();
        }
        return (PositionNode)node;
    }

    private static Point3d definedToolPosition(PositionNode node) {
        if (node == null || node.getPositionReference().isUndefined()) {
            return null;
        }
        return node.getToolPosition();
    }
}

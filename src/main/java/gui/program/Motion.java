package gui.program;

import com.ur.monitor.model.JointPositionVector;
import com.ur.view.hmc.HMC;

import gui.program.position.PositionNode;
import gui.program.services.MotionData;

import javax.vecmath.Point3d;

/**
 * The move from one position node to the next one the program runs, with the TCP path it takes:
 * through joint space for a joint move, a straight line otherwise.
 */
public class Motion {

    /** Distance between the points of a path, in metres. */
    static final double POINT_SPACING = 0.01;

    private final PositionNode fromPositionNode;
    private final PositionNode toPositionNode;
    private Point3d[] path = new Point3d[0];

    public Motion(PositionNode fromPositionNode, PositionNode toPositionNode) {
        this.fromPositionNode = fromPositionNode;
        this.toPositionNode = toPositionNode;
    }

    public PositionNode getFromPositionNode() {
        return fromPositionNode;
    }

    public PositionNode getToPositionNode() {
        return toPositionNode;
    }

    /**
     * The move node of the target: its motion type and parameters drive this motion.
     */
    public MotionDefiningNode getMotionDefiningNode() {
        return toPositionNode.getMotionDefiningNode();
    }

    /**
     * The TCP points of the path, from the start to the target; empty until updatePathData ran or
     * while an end has no position.
     */
    public Point3d[] getPath() {
        return path.clone();
    }

    /**
     * Computes the path again from the current positions of both ends. The path depends on the two
     * ends only; the motion data it is part of is taken for symmetry with the blends.
     */
    public void updatePathData(MotionData motionData) {
        JointPositionVector from = fromPositionNode.getJointPositionVector();
        JointPositionVector to = toPositionNode.getJointPositionVector();
        if (from == null || to == null || from.isUndefined() || to.isUndefined()) {
            path = new Point3d[0];
        } else if (getMotionDefiningNode() == null || getMotionDefiningNode().isJointMove()) {
            path = new HMC().getJointPath(fromPositionNode, toPositionNode, POINT_SPACING);
        } else {
            path = straightLine(tcpPosition(from), tcpPosition(to));
        }
    }

    private static Point3d tcpPosition(JointPositionVector joints) {
        return new Point3d(new HMC().getTCPPose(joints).getPos());
    }

    private static Point3d[] straightLine(Point3d start, Point3d end) {
        int segments = (int) Math.min(1000, Math.max(1, Math.ceil(start.distance(end) / POINT_SPACING)));
        Point3d[] points = new Point3d[segments + 1];
        for (int i = 0; i <= segments; i++) {
            points[i] = new Point3d();
            points[i].interpolate(start, end, (double) i / segments);
        }
        return points;
    }

    @Override
    public String toString() {
        return fromPositionNode + " -> " + toPositionNode;
    }
}

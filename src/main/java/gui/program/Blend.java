package gui.program;

import com.ur.view.hmc.ControllerInterfaceBlend;
import com.ur.view.hmc.ControllerInterfacePositionNode;
import com.ur.view.hmc.HMC;

import gui.program.services.MotionData;

import javax.vecmath.Point3d;

/**
 * The blend at a waypoint between the motion into it and the motion out of it, with the TCP path
 * that rounds the corner within the waypoint's blend radius.
 */
public class Blend implements ControllerInterfaceBlend {

    private final Motion incoming;
    private final Motion outgoing;
    private Point3d[] path = new Point3d[0];

    public Blend(Motion incoming, Motion outgoing) {
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    @Override
    public ControllerInterfacePositionNode getPreviousNode() {
        return incoming.getFromPositionNode();
    }

    @Override
    public ControllerInterfacePositionNode getBlendNode() {
        return incoming.getToPositionNode();
    }

    @Override
    public ControllerInterfacePositionNode getNextNode() {
        return outgoing.getToPositionNode();
    }

    /**
     * The TCP points of the blend; empty until updateBlendPathData ran.
     */
    public Point3d[] getPath() {
        return path.clone();
    }

    /**
     * Computes the blend path again from the current positions and blend radius.
     */
    public void updateBlendPathData(MotionData motionData) {
        path = new HMC().getBlendPath(this, Motion.POINT_SPACING);
    }
}

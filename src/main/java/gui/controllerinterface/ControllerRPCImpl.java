/*
 * Adapts the HMC class to the ControllerRPC and KinematicsController interfaces by forwarding
 * every call, with its arguments unchanged, to a freshly created HMC object and returning its
 * result. The class holds no fields, so nothing is shared between calls or between the several
 * interfaces that the binding maps onto it. The expression validators in this package also create
 * their own instances directly instead of receiving one by injection.
 */
package gui.controllerinterface;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.KinematicsController;
import com.ur.view.hmc.ControllerInterfaceBlend;
import com.ur.view.hmc.ControllerInterfacePositionNode;
import com.ur.view.hmc.ControllerRPC;
import com.ur.view.hmc.HMC;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Implements RPC methods for controller communication.
 */
class ControllerRPCImpl implements ControllerRPC, KinematicsController {

    /**
     * Package-private, so only code in this package, such as the binding and the validators, can
     * construct it; there is no state to initialise.
     */
    ControllerRPCImpl() {
        // Do nothing
    }

    @Override
    public double getPayloadMass() {
        // A new HMC is built per call rather than cached, so each request starts from a fresh HMC
        // object.
        return new HMC().getPayloadMass();
    }

    @Override
    public String parseExpressionCheck(String expression) {
        return new HMC().parseExpressionCheck(expression);
    }

    @Override
    public String parseAssignmentExpressionCheck(String expression) {
        return new HMC().parseAssignmentExpressionCheck(expression);
    }

    /**
     * Declared to throw RuntimeException; the expression validators catch it and report the
     * expression as invalid, and they also treat a null or empty returned string as a failed
     * parse.
     */
    @Override
    public String analyseExpression(String expression) throws RuntimeException {
        return new HMC().analyseExpression(expression);
    }

    @Override
    public boolean isRobotMountingCorrect() {
        return new HMC().isRobotMountingCorrect();
    }

    @Override
    public void setRealRobotBlocking() {
        new HMC().setRealRobotBlocking();
    }

    @Override
    public JointPositionVector getRealJointPositions() {
        return new HMC().getRealJointPositions();
    }

    @Override
    public JointPositionVector getSimJointPositions() {
        return new HMC().getSimJointPositions();
    }

    /**
     * pointSpacing is passed straight through; the returned array is whatever HMC produces for the
     * segment between the two nodes.
     */
    @Override
    public Point3d[] getJointPath(ControllerInterfacePositionNode fromNode, ControllerInterfacePositionNode toNode, double pointSpacing) {
        return new HMC().getJointPath(fromNode, toNode, pointSpacing);
    }

    @Override
    public Point3d[] getBlendPath(ControllerInterfaceBlend blend, double pointSpacing) {
        return new HMC().getBlendPath(blend, pointSpacing);
    }

    @Override
    public Pose6d getTCPPose(JointPositionVector jointPositions) {
        return new HMC().getTCPPose(jointPositions);
    }

    @Override
    public int getKinematicFlags() {
        return new HMC().getKinematicFlags();
    }

    /**
     * near_jpv is forwarded as the reference joint vector for the solution; this overload takes a
     * full Pose6d, while the next one takes position and axis-angle as separate points.
     */
    @Override
    public JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector near_jpv) {
        return new HMC().getInverseKinematics(pose, near_jpv);
    }

    @Override
    public JointPositionVector getInverseKinematics(Point3d pos, Point3d axisangle,
            JointPositionVector near_jpv) {
        return new HMC().getInverseKinematics(pos, axisangle, near_jpv);
    }

    /**
     * Two MoveL overloads differ only in taking Vector3d or Point3d for position and axis-angle;
     * both forward to the matching HMC overload.
     */
    @Override
    public JointPositionVector getInverseKinematicsMoveL(Vector3d pos, Vector3d axisangle,
            JointPositionVector near_jpv) {
        return new HMC().getInverseKinematicsMoveL(pos, axisangle, near_jpv);
    }

    @Override
    public JointPositionVector getInverseKinematicsMoveL(Point3d pos, Point3d axisangle,
            JointPositionVector near_jpv) {
        return new HMC().getInverseKinematicsMoveL(pos, axisangle, near_jpv);
    }

    /**
     * Forwards the target pose together with start and target joint vectors and returns HMC's
     * answer unchanged.
     */
    @Override
    public boolean canBeReachByMoveL(Pose6d targetPose, JointPositionVector qStart, JointPositionVector qTarget) {
        return new HMC().canBeReachByMoveL(targetPose, qStart, qTarget);
    }
}

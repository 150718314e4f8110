/*
 * Holds a robot position as a joint vector plus its own copies of the tool position and axis-angle
 * rotation. The output flange pose is computed on demand from the joints and then cached. The
 * setters write incoming values into the held objects and then notify listeners. Setting only a
 * tool pose solves inverse kinematics near the robot's latest joint position. Equality and hashing
 * use the joints and the tool pose but not the cached flange pose.
 */
package gui.program.position;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.Position;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.view.hmc.HMC;

import java.io.Serializable;

import javax.inject.Inject;
import javax.vecmath.Point3d;

/**
 * Position class representing a robot pose encoded with 6 joint angles (JointPositionVector).
 */
public class LegacyPosition extends Position implements Serializable {

    private JointPositionVector jpv = new JointPositionVector();
    private Point3d toolPosition = new Point3d();
    private Point3d toolAxisAngle = new Point3d();
    /**
     * Cached flange pose, where null means not yet computed. getOutputFlangePose fills it; only
     * resetOutputFlangePose and setOutputFlangePose change it otherwise.
     */
    private Pose6d outputFlangePose = null;

    @Inject
    public LegacyPosition() {
    }

    public LegacyPosition(JointPositionVector jointPositionVector, Point3d toolPosition, Point3d toolAxisAngle) {
        set(jointPositionVector, toolPosition, toolAxisAngle);
    }

    public LegacyPosition(JointPositionVector jointPositionVector, Pose6d tool) {
        set(jointPositionVector, new Point3d(tool.getPos()), new Point3d(tool.getRot()));
    }

    public void resetOutputFlangePose() {
        outputFlangePose = null;
    }

    public void setOutputFlangePose(Pose6d outputFlangePose) {
        this.outputFlangePose = outputFlangePose;
    }

    @Override
    public Pose6d getOutputFlangePose() {
        // On a cache miss, the pose comes from the HMC's getTCPPose for a defined joint vector.
        // Its offset is then modified with the latest robot state's tcpOffset and a default
        // Pose6d. A missing or undefined joint vector leaves the cache null and returns null.
        if (outputFlangePose == null) {
            HMC hmc = new HMC();
            if (getJointPositionVector() != null && !getJointPositionVector().isUndefined()) {
                outputFlangePose = hmc.getTCPPose(getJointPositionVector());
            }
            if (outputFlangePose == null) {
                return null;
            }
            outputFlangePose = com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils.getPoseWithModifiedOffset(outputFlangePose, RobotState.getLatestRobotState().tcpOffset, new Pose6d());
        }
        // Hands back a new Pose6d built from the cache rather than the cached object itself.
        return new Pose6d(outputFlangePose);
    }

    @Override
    public boolean isUndefined() {
        if (jpv == null) {
            return true;
        } else {
            return jpv.isUndefined();
        }
    }

    public void set(LegacyPosition position) {
        set(position.jpv, position.toolPosition, position.toolAxisAngle);
    }

    /**
     * Joints go through jpv.set and tool coordinates are copied field by field, so this object
     * never keeps the caller's Point3d references. Listeners are notified once, after all six
     * coordinates are written.
     */
    public void set(JointPositionVector jointPositionVector, Point3d toolPosition, Point3d toolAxisAngle) {
        jpv.set(jointPositionVector);
        this.toolPosition.x = toolPosition.x;
        this.toolPosition.y = toolPosition.y;
        this.toolPosition.z = toolPosition.z;
        this.toolAxisAngle.x = toolAxisAngle.x;
        this.toolAxisAngle.y = toolAxisAngle.y;
        this.toolAxisAngle.z = toolAxisAngle.z;
        notifyListeners();
    }

    /**
     * The latest robot state's joint position is the reference for the inverse kinematics
     * solution. The solved joints are then stored together with the given pose through the
     * three-argument set.
     */
    public void set(Point3d toolPosition, Point3d toolAxisAngle) {
        JointPositionVector robotJointPosition = RobotState.getLatestRobotState().jointPosition;
        JointPositionVector jointPosition = new HMC().getInverseKinematics(toolPosition, toolAxisAngle, robotJointPosition);
        set(jointPosition, toolPosition, toolAxisAngle);
    }

    /**
     * Replaces a null joint vector with a new one, so this getter never returns null.
     */
    @Override
    public JointPositionVector getJointPositionVector() {
        if (jpv == null) {
            jpv = new JointPositionVector();
        }
        return jpv;
    }

    @Override
    public Point3d getToolPosition() {
        return toolPosition;
    }

    @Override
    public Point3d getToolAxisAngle() {
        return toolAxisAngle;
    }

    /**
     * Copies the joints and the tool pose into new objects. The cached flange pose is not carried
     * over, so the copy computes its own on first request.
     */
    public LegacyPosition copy() {
        LegacyPosition newPos = new LegacyPosition();
        newPos.jpv = new JointPositionVector(jpv);
        newPos.toolPosition = new Point3d(toolPosition);
        newPos.toolAxisAngle = new Point3d(toolAxisAngle);
        return newPos;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LegacyPosition) {
            LegacyPosition other = (LegacyPosition) o;
            boolean result = true;
            result &= EqualsUtil.equals(jpv, other.jpv);
            result &= EqualsUtil.equals(toolPosition, other.toolPosition);
            result &= EqualsUtil.equals(toolAxisAngle, other.toolAxisAngle);
            return result;
        }
        return false;
    }

    /**
     * Combines the same three fields that equals compares, starting from 23 and multiplying by 31
     * at each step; a null field contributes 0.
     */
    @Override
    public int hashCode() {
        int result = 23;
        result = 31 * result + (jpv == null ? 0 : jpv.hashCode());
        result = 31 * result + (toolPosition == null ? 0 : toolPosition.hashCode());
        result = 31 * result + (toolAxisAngle == null ? 0 : toolAxisAngle.hashCode());
        return result;
    }

    @Override
    public Position clone() {
        return copy();
    }

}

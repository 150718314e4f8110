package gui.program.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * Makes measured positions from joints and the tool pose reached with them.
 */
public final class MeasuredPositionFactory {

    private MeasuredPositionFactory() {
    }

    /**
     * The TCP offset is what takes the calibrated flange pose of the joints to the tool pose:
     * inverse(baseToEnd) * baseToTool.
     */
    public static MeasuredPosition createMeasuredPosition(JointPositionVector jointPositionVector, Point3d toolPosition,
                                                          Point3d toolAxisAngle, KinematicsCalibration calibration) {
        Transform3D tcpOffset = new Transform3D();
        if (calibration != null) {
            Transform3D endToBase = new Transform3D();
            endToBase.invert(calibration.getBaseToEnd(jointPositionVector));
            tcpOffset.mul(endToBase, Pose6dTransformUtils.getTransform3D(new Pose6d(toolPosition, toolAxisAngle)));
        }
        return new MeasuredPosition(jointPositionVector, tcpOffset, calibration);
    }
}

package com.ur.polyscope.viewfacade.visualizer;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Conversions between poses (position and axis-angle rotation vector) and 4x4 transforms, and the
 * pose arithmetic built on them.
 */
public final class Pose6dTransformUtils {

    private Pose6dTransformUtils() {
    }

    public static Transform3D getTransform3D(Pose6d pose) {
        Vector3d rot = pose.getRot();
        double angle = rot.length();
        Matrix3d rotation = new Matrix3d();
        if (angle == 0.0) {
            rotation.setIdentity();
        } else {
            rotation.set(new AxisAngle4d(rot.x / angle, rot.y / angle, rot.z / angle, angle));
        }
        return new Transform3D(rotation, pose.getPos(), 1.0);
    }

    public static Pose6d getPose6dEquivalentOfTransform3D(Transform3D transform) {
        return new Pose6d(getPos(transform), getRot(transform));
    }

    public static Vector3d getPos(Transform3D transform) {
        Vector3d pos = new Vector3d();
        transform.get(pos);
        return pos;
    }

    /**
     * The rotation of the transform as a rotation vector: the axis scaled by the angle.
     */
    public static Vector3d getRot(Transform3D transform) {
        Matrix3d rotation = new Matrix3d();
        transform.get(rotation);
        AxisAngle4d axisAngle = new AxisAngle4d();
        axisAngle.set(rotation);
        Vector3d rot = new Vector3d(axisAngle.x, axisAngle.y, axisAngle.z);
        if (rot.length() == 0.0) {
            return new Vector3d();
        }
        rot.normalize();
        rot.scale(axisAngle.angle);
        return rot;
    }

    /**
     * The pose reached by applying the pose to the transform: transform * pose. For example the
     * tool pose from the flange transform and the tool offset.
     */
    public static Pose6d getTransformed(Pose6d pose, Transform3D transform) {
        Transform3D result = new Transform3D(transform);
        result.mul(getTransform3D(pose));
        return getPose6dEquivalentOfTransform3D(result);
    }

    /**
     * The same flange position seen through another tool offset: pose * inv(oldOffset) * newOffset.
     */
    public static Pose6d getPoseWithModifiedOffset(Pose6d pose, Pose6d oldOffset, Pose6d newOffset) {
        Transform3D inverseOld = new Transform3D();
        inverseOld.invert(getTransform3D(oldOffset));
        Transform3D result = getTransform3D(pose);
        result.mul(inverseOld);
        result.mul(getTransform3D(newOffset));
        return getPose6dEquivalentOfTransform3D(result);
    }
}

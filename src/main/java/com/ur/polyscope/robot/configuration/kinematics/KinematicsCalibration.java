package com.ur.polyscope.robot.configuration.kinematics;

import com.ur.lang.react.Recipe;
import com.ur.monitor.model.JointPositionVector;
import com.ur.view.constants.dev.CalibrationStatus;

import java.util.Arrays;
import java.util.zip.CRC32;

import javax.inject.Provider;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;

/**
 * The arm's kinematics: DH parameters a, d and alpha and the joint offsets delta theta, base joint
 * first, in metres and radians, with a checksum over them and the calibration status.
 */
public class KinematicsCalibration {

    /**
     * The nominal kinematics of the six-joint arm the controller drives.
     */
    public static final Recipe<KinematicsCalibration> RECIPE = new Recipe<KinematicsCalibration>() {
        @Override
        public Provider<KinematicsCalibration> lastProvider() {
            return new Provider<KinematicsCalibration>() {
                @Override
                public KinematicsCalibration get() {
                    return new KinematicsCalibration(new double[] {0, -0.45, -0.40, 0, 0, 0},
                            new double[] {0.16, 0, 0, 0.12, 0.10, 0.09},
                            new double[] {Math.PI / 2, 0, 0, Math.PI / 2, -Math.PI / 2, 0},
                            new double[6], CalibrationStatus.NOT_CALIBRATED);
                }
            };
        }
    };

    private static final int JOINTS = 6;

    private double[] a;
    private double[] d;
    private double[] alpha;
    private double[] deltaTheta;
    private CalibrationStatus status;
    private long checksum;

    public KinematicsCalibration(double[] a, double[] d, double[] alpha, double[] deltaTheta, CalibrationStatus status) {
        this.a = a.clone();
        this.d = d.clone();
        this.alpha = alpha.clone();
        this.deltaTheta = deltaTheta.clone();
        this.status = status;
        this.checksum = computeChecksum();
    }

    /**
     * True when there are six finite values of each parameter.
     */
    public boolean isValidKinematics() {
        return isValid(a) && isValid(d) && isValid(alpha) && isValid(deltaTheta);
    }

    /**
     * False when the parameters no longer match the checksum, e.g. for a calibration read back
     * from a damaged file.
     */
    public boolean isValidChecksum() {
        return isValidKinematics() && checksum == computeChecksum();
    }

    public boolean checksumChanged(KinematicsCalibration other) {
        return checksum != other.checksum;
    }

    public boolean deltaThetaChanged(KinematicsCalibration other) {
        return !Arrays.equals(deltaTheta, other.deltaTheta);
    }

    public boolean changedDHParameters(KinematicsCalibration other) {
        return !Arrays.equals(a, other.a) || !Arrays.equals(d, other.d) || !Arrays.equals(alpha, other.alpha);
    }

    public CalibrationStatus getStatus() {
        return status;
    }

    /**
     * The pose of the output flange in the base frame: the chained DH transforms
     * Rz(q + delta theta) Tz(d) Tx(a) Rx(alpha).
     */
    public Transform3D getBaseToEnd(JointPositionVector jointPositionVector) {
        double[] q = jointPositionVector.getJoints();
        Matrix4d baseToEnd = new Matrix4d();
        baseToEnd.setIdentity();
        for (int i = 0; i < JOINTS; i++) {
            double theta = q[i] + deltaTheta[i];
            double ct = Math.cos(theta);
            double st = Math.sin(theta);
            double ca = Math.cos(alpha[i]);
            double sa = Math.sin(alpha[i]);
            baseToEnd.mul(new Matrix4d(
                    ct, -st * ca, st * sa, a[i] * ct,
                    st, ct * ca, -ct * sa, a[i] * st,
                    0, sa, ca, d[i],
                    0, 0, 0, 1));
        }
        return new Transform3D(baseToEnd);
    }

    @Override
    public KinematicsCalibration clone() {
        return new KinematicsCalibration(a, d, alpha, deltaTheta, status);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KinematicsCalibration)) {
            return false;
        }
        KinematicsCalibration other = (KinematicsCalibration) o;
        return !changedDHParameters(other) && !deltaThetaChanged(other) && status == other.status;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(a);
        result = 31 * result + Arrays.hashCode(d);
        result = 31 * result + Arrays.hashCode(alpha);
        result = 31 * result + Arrays.hashCode(deltaTheta);
        return 31 * result + (status == null ? 0 : status.hashCode());
    }

    private static boolean isValid(double[] values) {
        if (values == null || values.length != JOINTS) {
            return false;
        }
        for (double value : values) {
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * CRC-32 over the bits of a, d, alpha and delta theta in that order.
     */
    private long computeChecksum() {
        CRC32 crc = new CRC32();
        for (double[] values : new double[][] {a, d, alpha, deltaTheta}) {
            for (double value : values) {
                long bits = Double.doubleToLongBits(value);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    crc.update((int) (bits >>> shift) & 0xff);
                }
            }
        }
        return crc.getValue();
    }
}

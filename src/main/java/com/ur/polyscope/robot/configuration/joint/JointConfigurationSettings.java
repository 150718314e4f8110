package com.ur.polyscope.robot.configuration.joint;

import javax.inject.Singleton;

/**
 * The arm's joint speed and acceleration settings: the defaults of new joint moves and the
 * limits per joint, base first, in radians per second and radians per second squared.
 */
@Singleton
public class JointConfigurationSettings {

    private static final int JOINTS = 6;

    private static final double V_JOINT_DEFAULT = Math.toRadians(60);
    private static final double A_JOINT_DEFAULT = Math.toRadians(80);
    private static final double JOINT_MAX_SPEED = Math.toRadians(180);
    private static final double JOINT_MAX_ACCELERATION = Math.toRadians(800);

    public double getVJointDefault() {
        return V_JOINT_DEFAULT;
    }

    public double getAJointDefault() {
        return A_JOINT_DEFAULT;
    }

    public double[] getJointMaxSpeed() {
        return perJoint(JOINT_MAX_SPEED);
    }

    public double[] getJointMaxAcceleration() {
        return perJoint(JOINT_MAX_ACCELERATION);
    }

    private static double[] perJoint(double value) {
        double[] values = new double[JOINTS];
        for (int i = 0; i < JOINTS; i++) {
            values[i] = value;
        }
        return values;
    }
}

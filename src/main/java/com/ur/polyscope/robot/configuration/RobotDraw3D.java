package com.ur.polyscope.robot.configuration;

/**
 * Where the 3D views place their cameras to show the whole arm, in metres and radians.
 */
public class RobotDraw3D {

    public double getCameraAngle() {
        return Math.PI / 4;
    }

    public double getCameraHeight() {
        return 0.4;
    }

    public double getCameraDistance() {
        return 2.0;
    }

    public double getBaseCameraOffset() {
        return 0.0;
    }

    public double getBaseCameraHeight() {
        return 0.3;
    }

    public double getBaseCameraDistance() {
        return 2.0;
    }
}

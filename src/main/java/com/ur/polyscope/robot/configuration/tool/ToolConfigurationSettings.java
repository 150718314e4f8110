package com.ur.polyscope.robot.configuration.tool;

import javax.inject.Singleton;

/**
 * The tool's linear speed and acceleration settings: the defaults of new linear moves and their
 * limits, in metres per second and metres per second squared.
 */
@Singleton
public class ToolConfigurationSettings {

    private static final double V_TOOL_DEFAULT = 0.25;
    private static final double A_TOOL_DEFAULT = 1.2;
    private static final double TOOL_MAX_SPEED = 2.0;
    private static final double TOOL_MAX_ACCELERATION = 10.0;

    public double getVToolDefault() {
        return V_TOOL_DEFAULT;
    }

    public double getAToolDefault() {
        return A_TOOL_DEFAULT;
    }

    public double getToolMaxSpeed() {
        return TOOL_MAX_SPEED;
    }

    public double getToolMaxAcceleration() {
        return TOOL_MAX_ACCELERATION;
    }
}

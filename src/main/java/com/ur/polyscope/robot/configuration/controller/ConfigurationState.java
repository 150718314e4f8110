package com.ur.polyscope.robot.configuration.controller;

import javax.inject.Singleton;

/**
 * Tells whether the robot's configuration (arm type, how the 3D views show it) is known yet.
 */
@Singleton
public class ConfigurationState {

    /**
     * Always false here: RobotConfigurationProvider reads the configuration from the home directory
     * when it is made, so it is known before any view asks.
     */
    public boolean configurationDataNotReceivedFromController() {
        return false;
    }
}

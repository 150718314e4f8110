package com.ur.polyscope.robot.configuration;

import com.ur.disk.Directories;
import com.ur.util.persist.FileUtils;

import java.io.File;

import javax.inject.Singleton;

/**
 * The configuration of the arm: its type (key robotType of robot.properties in the home
 * directory, empty when unknown) and how the 3D views show it.
 */
@Singleton
public class RobotConfigurationProvider {

    private final RobotDraw3D robotDraw3D = new RobotDraw3D();
    private final RobotID robotID;

    public RobotConfigurationProvider() {
        robotID = new RobotID(FileUtils.readProperties(new File(Directories.home(), "robot.properties")).getProperty("robotType", ""));
    }

    public RobotDraw3D getRobotDraw3D() {
        return robotDraw3D;
    }

    public RobotID getRobotID() {
        return robotID;
    }
}

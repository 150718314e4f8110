package com.ur.polyscope.robot.configuration.robotidentification;

import com.ur.disk.Directories;
import com.ur.util.persist.FileUtils;

import java.io.File;
import java.util.Properties;

import javax.inject.Provider;

/**
 * Reads the robot's identification from robot.properties in the home directory (keys serialNumber
 * and robotType, the type's name).
 */
public class RobotIdentificationProvider implements Provider<RobotIdentification> {

  @Override
  public RobotIdentification get() {
    Properties properties = FileUtils.readProperties(new File(Directories.home(), "robot.properties"));
    return new RobotIdentification(properties.getProperty("serialNumber"),
        RobotTypeIdentifier.fromName(properties.getProperty("robotType")));
  }
}

package com.ur.polyscope.robot.configuration.robotidentification;

import com.ur.disk.Directories;
import com.ur.util.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Provider;

/**
 * Reads the robot's identification from robot.properties in the home directory (key serialNumber).
 */
public class RobotIdentificationProvider implements Provider<RobotIdentification> {

  @Override
  public RobotIdentification get() {
    Properties properties = new Properties();
    File file = new File(Directories.home(), "robot.properties");
    if (file.exists()) {
      try {
        InputStream in = new FileInputStream(file);
        try {
          properties.load(in);
        } finally {
          in.close();
        }
      } catch (IOException e) {
        Log.warning("Could not read " + file, e);
      }
    }
    return new RobotIdentification(properties.getProperty("serialNumber"));
  }
}

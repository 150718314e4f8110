package com.ur.polyscope.robot.configuration.robotidentification;

/**
 * Which robot this is: its serial number, when one is known.
 */
public class RobotIdentification {

  private final String serialNumber;

  public RobotIdentification(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public boolean isSpecified() {
    return serialNumber != null && !serialNumber.isEmpty();
  }

  @Override
  public String toString() {
    return isSpecified() ? "Serial number " + serialNumber : "Serial number not specified";
  }
}

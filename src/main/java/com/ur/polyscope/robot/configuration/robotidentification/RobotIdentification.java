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
  public boolean equals(Object o) {
    return o instanceof RobotIdentification
        && (serialNumber == null ? ((RobotIdentification) o).serialNumber == null : serialNumber.equals(((RobotIdentification) o).serialNumber));
  }

  @Override
  public int hashCode() {
    return serialNumber == null ? 0 : serialNumber.hashCode();
  }

  @Override
  public String toString() {
    return isSpecified() ? "Serial number " + serialNumber : "Serial number not specified";
  }
}

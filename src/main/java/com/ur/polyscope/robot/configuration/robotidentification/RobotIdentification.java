package com.ur.polyscope.robot.configuration.robotidentification;

/**
 * Which robot this is: its type and serial number, when they are known.
 */
public class RobotIdentification {

  private final String serialNumber;
  private final RobotTypeIdentifier robotType;

  public RobotIdentification(String serialNumber, RobotTypeIdentifier robotType) {
    this.serialNumber = serialNumber;
    this.robotType = robotType;
  }

  /**
   * Both the robot type and the serial number are known.
   */
  public boolean isSpecified() {
    return isRobotTypeSpecified() && serialNumber != null && !serialNumber.isEmpty();
  }

  public boolean isRobotTypeSpecified() {
    return getRobotTypeId() != RobotTypeIdentifier.NOT_SPECIFIED;
  }

  /**
   * NOT_SPECIFIED when the type is unknown (also for identifications saved before types were kept).
   */
  public RobotTypeIdentifier getRobotTypeId() {
    return robotType == null ? RobotTypeIdentifier.NOT_SPECIFIED : robotType;
  }

  /**
   * The serial number alone tells robots apart.
   */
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
    return serialNumber != null && !serialNumber.isEmpty() ? "Serial number " + serialNumber : "Serial number not specified";
  }
}

package com.ur.polyscope.robot.configuration.robotidentification;

/**
 * A type of arm, with the serial numbers robots of that type carry: the year of make (20YY), the
 * type's number and a four-digit running number. NOT_SPECIFIED (number 0) stands for no type.
 */
public enum RobotTypeIdentifier {
  NOT_SPECIFIED(0, "", true),
  ARM_3(3, "Arm 3", true),
  ARM_5(5, "Arm 5", true),
  ARM_10(10, "Arm 10", true),
  ARM_16(16, "Arm 16", false);

  private final int robotTypeId;
  private final String robotTypeName;
  private final boolean allowedOnG3;

  RobotTypeIdentifier(int robotTypeId, String robotTypeName, boolean allowedOnG3) {
    this.robotTypeId = robotTypeId;
    this.robotTypeName = robotTypeName;
    this.allowedOnG3 = allowedOnG3;
  }

  public int getRobotTypeId() {
    return robotTypeId;
  }

  public String getRobotTypeName() {
    return robotTypeName;
  }

  public boolean isAllowedOnG3() {
    return allowedOnG3;
  }

  /**
   * The serial number's form as shown to the user, e.g. "20YY5NNNN"; empty for NOT_SPECIFIED.
   */
  public String expectedSerialPattern() {
    return this == NOT_SPECIFIED ? "" : "20YY" + robotTypeId + "NNNN";
  }

  public boolean isValidSerial(String serial) {
    return this != NOT_SPECIFIED && serial != null && serial.matches("20\\d\\d" + robotTypeId + "\\d{4}");
  }

  /**
   * The type of that name, or NOT_SPECIFIED when no type has it.
   */
  public static RobotTypeIdentifier fromName(String name) {
    for (RobotTypeIdentifier each : values()) {
      if (each.robotTypeName.equals(name)) {
        return each;
      }
    }
    return NOT_SPECIFIED;
  }
}

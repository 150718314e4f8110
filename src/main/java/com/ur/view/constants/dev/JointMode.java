package com.ur.view.constants.dev;

/**
 * A joint's mode as the controller reports it in the robot state, by id (RobotModes names the ids of
 * RUNNING and BRAKE_RELEASE).
 */
public enum JointMode {
  RUNNING(0), BRAKE_RELEASE(1), POWER_OFF(2), BOOTLOADER(3), BOOTING(4), NOT_RESPONDING(5),
  MOTOR_INITIALISATION(6), IDLE(7), CALIBRATION(8), PART_D_CALIBRATION(9), PART_D_CALIBRATION_ERROR(10),
  BACKDRIVE(11), FAULT(12);

  private final int id;

  JointMode(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * The mode of that id, or null.
   */
  public static JointMode byId(int id) {
    for (JointMode each : values()) {
      if (each.id == id) {
        return each;
      }
    }
    return null;
  }
}

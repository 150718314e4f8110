package com.ur.view.constants.comm;

/**
 * The kind of a robot message, the byte after its source in a ROBOT_MESSAGE packet.
 */
public enum RobotMessageType {
  TEXT(0), VERSION(3), SAFETY_MODE(5), RUNTIME_EXCEPTION(10), PROGRAM_LABEL_THREADS(14);

  private final int id;

  RobotMessageType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * The type of that id, or null.
   */
  public static RobotMessageType byId(int id) {
    for (RobotMessageType each : values()) {
      if (each.id == id) {
        return each;
      }
    }
    return null;
  }
}

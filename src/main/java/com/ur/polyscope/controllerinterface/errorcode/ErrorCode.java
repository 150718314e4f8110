package com.ur.polyscope.controllerinterface.errorcode;

/**
 * The code a controller message carries; the log-entry bundle holds the texts for each id.
 */
public enum ErrorCode {
  NO_ERROR(0), JOINT_POSITION_DISAGREEMENT(1), ROBOT_RESTARTED_AFTER_JOINT_POSITION_DISAGREEMENT(2);

  private final int id;

  ErrorCode(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * The code of that id; unknown ids are NO_ERROR.
   */
  public static ErrorCode byId(int id) {
    for (ErrorCode each : values()) {
      if (each.id == id) {
        return each;
      }
    }
    return NO_ERROR;
  }
}

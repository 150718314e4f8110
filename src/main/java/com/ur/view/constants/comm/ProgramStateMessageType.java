package com.ur.view.constants.comm;

/**
 * The kind of a PROGRAM_STATE_MESSAGE packet, the byte after its timestamp.
 */
public enum ProgramStateMessageType {
  GLOBAL_VARIABLES_SETUP(0), GLOBAL_VARIABLES_UPDATE(1), VARIABLE_UPDATE(2), UNKNOWN(-1);

  private final int id;

  ProgramStateMessageType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * The type of that id, or UNKNOWN.
   */
  public static ProgramStateMessageType byId(int id) {
    for (ProgramStateMessageType each : values()) {
      if (each.id == id) {
        return each;
      }
    }
    return UNKNOWN;
  }
}

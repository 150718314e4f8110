package com.ur.view.constants.comm;

/**
 * The type byte that starts each packet from the controller.
 */
public enum MessageType {
  ROBOT_STATE(16), ROBOT_MESSAGE(20), PROGRAM_STATE_MESSAGE(25), MODBUS_SIGNALS(30);

  private final int id;

  MessageType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * The type of that id, or null.
   */
  public static MessageType byId(int id) {
    for (MessageType each : values()) {
      if (each.id == id) {
        return each;
      }
    }
    return null;
  }
}

package com.ur.view.constants.modbus;

/**
 * The kind of a Modbus signal, with the number older installation files store it as.
 */
public enum ModbusType {
  UNDEFINED(-1), DIGITAL_INPUT(0), DIGITAL_OUTPUT(1), REGISTER_INPUT(2), REGISTER_OUTPUT(3);

  private final int id;

  ModbusType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * The type of that id, or UNDEFINED.
   */
  public static ModbusType byId(int id) {
    for (ModbusType each : values()) {
      if (each.id == id) {
        return each;
      }
    }
    return UNDEFINED;
  }
}

package com.ur.view.modbus;

import java.util.ArrayList;
import java.util.List;

/**
 * A Modbus unit the robot talks to: its IP address and its signals.
 */
public class ModbusUnit {

  private final String ipAddress;
  private final List<ModbusSignal> signals = new ArrayList<ModbusSignal>();

  public ModbusUnit(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  /**
   * The signals, to be changed in place.
   */
  public List<ModbusSignal> getSignals() {
    return signals;
  }
}

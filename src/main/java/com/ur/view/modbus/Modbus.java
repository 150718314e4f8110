package com.ur.view.modbus;

import com.ur.polyscope.installation.InstallationNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The installation's Modbus setup: the units the robot talks to, each with its signals.
 */
public class Modbus extends InstallationNode {

  private final List<ModbusUnit> units = new ArrayList<ModbusUnit>();

  /**
   * The units, to be changed in place.
   */
  public List<ModbusUnit> getUnits() {
    return units;
  }

  /**
   * The signals of every unit with that name.
   */
  public List<ModbusSignal> getSignals(String definedName) {
    List<ModbusSignal> result = new ArrayList<ModbusSignal>();
    for (ModbusUnit unit : units) {
      for (ModbusSignal signal : unit.getSignals()) {
        if (signal.getDefinedName().equals(definedName)) {
          result.add(signal);
        }
      }
    }
    return result;
  }
}

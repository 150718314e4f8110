/*
 * Writes a ModbusUnit as an ipAddress attribute plus one ModbusSignal child node per signal, and
 * reads it back in the same order. Converting each signal is left to the reader and writer.
 */
package com.ur.view.modbus;

import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * A Modbus unit in the installation file: its IP address as an attribute and a node for each
 * signal.
 */
public class ModbusUnitConversionStrategy extends ConversionStrategyTemplate<ModbusUnit> {

  private static final String IP_ADDRESS = "ipAddress";
  private static final String SIGNAL = "ModbusSignal";

  public ModbusUnitConversionStrategy() {
    super(ModbusUnit.class);
  }

  @Override
  public void marshal(ModbusUnit toPersist, PersistWriter writer) {
    writer.addAttribute(IP_ADDRESS, toPersist.getIpAddress());
    for (ModbusSignal each : toPersist.getSignals()) {
      writer.writeObject(SIGNAL, each);
    }
  }

  @Override
  public ModbusUnit unmarshal(PersistReader reader) {
    // Steps into the unit's node. The finally below steps back out even when reading fails, so the
    // reader ends at the level it started.
    reader.moveToChildNode();
    try {
      ModbusUnit result = new ModbusUnit(reader.getStringAttribute(IP_ADDRESS));
      while (reader.hasMoreNodes()) {
        // Each signal is read inside its own child node, and the reader returns to the unit node
        // before looking for the next.
        reader.moveToChildNode();
        result.getSignals().add(reader.readObject(ModbusSignal.class));
        reader.moveToParentNode();
      }
      return result;
    } finally {
      reader.moveToParentNode();
    }
  }

  @Override
  public Map<String, Class<? extends ModbusUnit>> getClassAliases(boolean forMarshalling) {
    Map<String, Class<? extends ModbusUnit>> result = new HashMap<String, Class<? extends ModbusUnit>>();
    // The same single alias is given whether marshalling or not.
    result.put("ModbusUnit", ModbusUnit.class);
    return result;
  }
}

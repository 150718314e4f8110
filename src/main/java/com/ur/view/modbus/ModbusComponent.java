package com.ur.view.modbus;

import com.ur.polyscope.installation.InstallationComponent;

/**
 * The installation component that keeps the installation's Modbus setup.
 */
public class ModbusComponent implements InstallationComponent {

  private final Modbus modbus = new Modbus();

  public Modbus getModbus() {
    return modbus;
  }

  @Override
  public Class<?> getType() {
    return ModbusComponent.class;
  }
}

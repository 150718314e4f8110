package com.ur.view.modbus;

import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.view.constants.comm.MessageType;

import gui.installation.RobotInstallationLookupService;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

/**
 * Reads the MODBUS_SIGNALS packets, in which the controller reports the values of the Modbus
 * signals it keeps (a long timestamp, an int count, then each signal's name as UTF and its value as
 * an int), into the signals of that name in the current installation.
 */
public class ModbusSignalMessageConsumer implements MessageConsumer {

  private final RobotInstallationLookupService lookupService;

  @Inject
  public ModbusSignalMessageConsumer(RobotInstallationLookupService lookupService) {
    this.lookupService = lookupService;
  }

  @Override
  public MessageType getPackageType() {
    return MessageType.MODBUS_SIGNALS;
  }

  @Override
  public int consume(DataInput in, int messageLength) throws IOException {
    in.readLong();
    int count = in.readInt();
    ModbusComponent component = lookupService.getComponent(ModbusComponent.class);
    for (int i = 0; i < count; i++) {
      String name = in.readUTF();
      int value = in.readInt();
      if (component != null) {
        for (ModbusSignal signal : component.getModbus().getSignals(name)) {
          signal.setValue(value);
          signal.setConnected(true);
        }
      }
    }
    return messageLength;
  }

  @Override
  public void initialize(RobotState robotStateToEditHere) {
  }
}

package com.ur.view.modbus;

import com.ur.lang.EqualsBuilder;
import com.ur.polyscope.pin.DefaultInputPinAction;
import com.ur.polyscope.pin.PinAction;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.view.constants.modbus.ModbusType;
import com.ur.view.hmc.ControllerSocketSender;

/**
 * A signal of a Modbus unit: its name, kind, addresses, update rate and program stop settings as
 * the installation keeps them, and its last value.
 */
public class ModbusSignal {

  private final transient ErrorDialogCreator errorDialogCreator;
  private final String definedName;
  private final ModbusType modbusType;
  private final int pin;
  private final int slaveAddress;
  private final int updateFrequencyHz;
  private final String loadTestString;
  private final int modificationChoice;
  private final boolean preserveStateAtProgramStop;
  private final boolean valueForProgramStop;
  private boolean programStateMode;
  private PinAction ioPinAction = DefaultInputPinAction.INPUT_PIN_ACTION_NONE;
  private transient Integer value = 0;
  private transient boolean connected;

  /**
   * @param signalAddress the signal's address in the unit
   * @param valueForProgramStop the value an output gets when a program stops and its state is not
   *        preserved
   */
  public ModbusSignal(ErrorDialogCreator errorDialogCreator, String name, ModbusType type, int signalAddress,
                      int slaveAddress, int updateFrequencyHz, String loadTestString, int modificationChoice,
                      boolean preserveStateAtProgramStop, boolean valueForProgramStop) {
    this.errorDialogCreator = errorDialogCreator;
    this.definedName = name;
    this.modbusType = type;
    this.pin = signalAddress;
    this.slaveAddress = slaveAddress;
    this.updateFrequencyHz = updateFrequencyHz;
    this.loadTestString = loadTestString;
    this.modificationChoice = modificationChoice;
    this.preserveStateAtProgramStop = preserveStateAtProgramStop;
    this.valueForProgramStop = valueForProgramStop;
  }

  public String getDefinedName() {
    return definedName;
  }

  public ModbusType getModbusType() {
    return modbusType;
  }

  /**
   * The signal's address in the unit.
   */
  public int getPin() {
    return pin;
  }

  public int getSlaveAddress() {
    return slaveAddress;
  }

  public int getUpdateFrequencyHz() {
    return updateFrequencyHz;
  }

  public String getLoadTestString() {
    return loadTestString;
  }

  public int getModificationChoice() {
    return modificationChoice;
  }

  public boolean getPreserveStateAtProgramStop() {
    return preserveStateAtProgramStop;
  }

  public boolean getValueForProgramStop() {
    return valueForProgramStop;
  }

  public boolean getProgramStateMode() {
    return programStateMode;
  }

  public void setProgramStateMode(boolean programStateMode) {
    this.programStateMode = programStateMode;
  }

  public PinAction getIOPinAction() {
    return ioPinAction;
  }

  public void setIOPinAction(PinAction ioPinAction) {
    this.ioPinAction = ioPinAction;
  }

  /**
   * The value last reported or sent.
   */
  public Integer getValue() {
    return value;
  }

  public void setValue(Integer value) {
    this.value = value;
  }

  /**
   * True once the controller has reported the signal's value.
   */
  public boolean isConnected() {
    return connected;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  /**
   * Sets the output through the controller; tells the user when the controller can't be reached.
   */
  public void sendModbusOutputSignalChange(boolean on) {
    String script = "modbus_set_output_signal(\"" + definedName + "\", " + (on ? "True" : "False") + ", False)\n";
    if (ControllerSocketSender.sendAsSecondaryProgram(script)) {
      value = on ? 1 : 0;
    } else {
      errorDialogCreator.showErrorDialog(new ErrorMessage("Modbus", "Could not set the signal " + definedName + "."), null);
    }
  }

  /**
   * The controller reports signal values by itself; there is nothing to ask for.
   */
  public void requestSignalUpdate() {
  }

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj, false);
  }

  @Override
  public int hashCode() {
    return definedName == null ? 0 : definedName.hashCode();
  }

  @Override
  public String toString() {
    return definedName;
  }
}

/*
 * Converts ModbusSignal objects to and from persisted installation data. marshal writes each
 * signal setting as an attribute on the current node. unmarshal chooses a reader by node name:
 * pre_3_0 reads a layout with one child element per field, and is_3_0 reads attributes from the
 * child node. The injected error dialog creator is handed to every rebuilt signal, and the lookup
 * service turns a stored input action enum back into a pin action object.
 */
package com.ur.view.modbus;

import com.ur.polyscope.installation.InstallationComponentConversionStrategy;
import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;
import com.ur.polyscope.pin.DefaultInputPinAction;
import com.ur.polyscope.pin.PinAction;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.InputPinActionLookupService;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.view.constants.modbus.ModbusType;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Serialize and Deserialize ModbusSignals to/from Xml
 *
 */
public class ModbusSignalConversionStrategy extends ConversionStrategyTemplate<ModbusSignal> implements InstallationComponentConversionStrategy<ModbusSignal>{
  /**
   * Keys shared by marshal and both readers, so renaming one stops data already saved under the
   * old key from being read.
   */
  private static final String NAME = "name";
  private static final String TYPE = "type";
  private static final String SLAVE_ADDRESS = "slaveAddress";
  private static final String UPDATE_FREQUENCY = "updateFrequency";
  private static final String SIGNAL_ADDRESS = "signalAddress";
  private static final String LOAD_TEST_STRING = "loadTestString";
  private static final String MODIFICATION_CHOICE = "modificationChoice";
  private static final String PRESERVE_STATE_AT_PROGRAM_STOP = "preserveStateAtProgramStop";
  private static final String SET_LOW_AT_PROGRAM_STOP = "setLowAtProgramStop";
  private static final String INPUT_ACTION = "inputAction";
  private static final String PROGRAM_STATE_MODE = "programStateMode";
  


  private final ErrorDialogCreator errorDialogCreator;
  private final InputPinActionLookupService inputPinActionLookupService;

  /**
   * Both dependencies are constructor-injected, and the class token passed to the template names
   * the type this strategy converts.
   */
  @Inject
  public ModbusSignalConversionStrategy(final ErrorDialogCreator errorDialogCreator, final InputPinActionLookupService inputPinActionLookupService) {
    super(ModbusSignal.class);
    this.errorDialogCreator = errorDialogCreator;
    this.inputPinActionLookupService = inputPinActionLookupService;
  }

  @Override
  public void marshal(ModbusSignal toPersist, PersistWriter writer) {
    writer.addAttribute(NAME, toPersist.getDefinedName());
    writer.addAttribute(TYPE, toPersist.getModbusType());
    writer.addAttribute(SLAVE_ADDRESS, toPersist.getSlaveAddress());
    writer.addAttribute(UPDATE_FREQUENCY, toPersist.getUpdateFrequencyHz());
    writer.addAttribute(SIGNAL_ADDRESS, toPersist.getPin());
    writer.addAttribute(LOAD_TEST_STRING, toPersist.getLoadTestString());
    writer.addAttribute(MODIFICATION_CHOICE, toPersist.getModificationChoice());
    writer.addAttribute(PRESERVE_STATE_AT_PROGRAM_STOP, toPersist.getPreserveStateAtProgramStop());
    writer.addAttribute(SET_LOW_AT_PROGRAM_STOP, toPersist.getValueForProgramStop());
    writer.addAttribute(PROGRAM_STATE_MODE, toPersist.getProgramStateMode());
    // Only a DefaultInputPinAction carries an enum that can be written. Any other action, null
    // included, is stored as INPUT_PIN_ACTION_NONE, so the cast below cannot fail.
    PinAction action = toPersist.getIOPinAction();
    if (!(action instanceof DefaultInputPinAction)) {
      action = DefaultInputPinAction.INPUT_PIN_ACTION_NONE;
    }
    writer.addAttribute(INPUT_ACTION, ((DefaultInputPinAction)action).getInputPinAction());
  }

  @Override
  public ModbusSignal unmarshal(PersistReader reader) {
    // Legacy data is recognised only by this exact element name, and every other node is read as
    // the attribute layout.
    if (reader.isNode("gui.installation.ModbusSignal")) { // pre 3.0 Robot XML
      return pre_3_0(reader);
    } else { // 3.0 robot xml
      return is_3_0(reader);
    }
  }

  @Override
  public Map<String, Class<? extends ModbusSignal>> getClassAliases(boolean forMarshalling) {
    HashMap<String, Class<? extends ModbusSignal>> result = new HashMap<>();
    result.put("ModbusSignal", ModbusSignal.class);
    return result;
  }

  private ModbusSignal pre_3_0(PersistReader reader) {
    // Defaults used when the matching child element is absent are an empty name, UNDEFINED type,
    // -1 for both addresses, 0 Hz, no load test string and both stop flags false.
    String name = "";
    ModbusType type = ModbusType.UNDEFINED;
    int signalAddress = -1;
    int slaveAddress = -1;
    int updateFrequency = 0;
    String loadTest = null;
    int modificationChoice = 0;
    boolean preserveStateAtProgramStop = false;
    boolean ifNotPreserveThenSetLowAtProgramStop = false;

    // Each child element is visited once and unknown element names are skipped. Calling
    // moveToParentNode after every child keeps the reader aligned for the next hasMoreNodes check.
    // Input action and program state mode are not read in this layout.
    while (reader.hasMoreNodes()) {
      reader.moveToChildNode();

      if (reader.isNode(NAME)) {
        name = reader.getStringValue();
      } else if (reader.isNode(TYPE)) {
        // The legacy layout stores the type as a numeric id, which ModbusType.byId maps back to
        // the enum.
        type = ModbusType.byId(reader.getIntegerValue());
      } else if (reader.isNode(SIGNAL_ADDRESS)) {
        signalAddress = reader.getIntegerValue();
      } else if (reader.isNode(SLAVE_ADDRESS)) {
        slaveAddress = reader.getIntegerValue();
      } else if (reader.isNode(UPDATE_FREQUENCY)) {
        updateFrequency = reader.getIntegerValue();
      } else if (reader.isNode(LOAD_TEST_STRING)) {
        loadTest = reader.getStringValue();
      } else if (reader.isNode(MODIFICATION_CHOICE)) {
        modificationChoice = reader.getIntegerValue();
      } else if (reader.isNode(PRESERVE_STATE_AT_PROGRAM_STOP)) {
        preserveStateAtProgramStop = reader.getBooleanValue();
      } else if (reader.isNode("ifNotPreserveThenSetLowAtProgramStop")) {
        ifNotPreserveThenSetLowAtProgramStop = reader.getBooleanValue();
      }
      reader.moveToParentNode();
    }

    return new ModbusSignal(errorDialogCreator, name, type, signalAddress, slaveAddress, updateFrequency, loadTest, modificationChoice, preserveStateAtProgramStop, ifNotPreserveThenSetLowAtProgramStop);
  }

  private ModbusSignal is_3_0(PersistReader reader) {
    // Attributes are read from the first child node. The finally block steps back to the parent
    // even when a read throws, so the caller's reader position is restored.
    reader.moveToChildNode();

    try {
      ModbusSignal result =
        new ModbusSignal(errorDialogCreator, reader.getStringAttribute(NAME),
          reader.getEnumAttribute(TYPE, ModbusType.class),
          reader.getIntegerAttribute(SIGNAL_ADDRESS),
          reader.getIntegerAttribute(SLAVE_ADDRESS),
          reader.getIntegerAttribute(UPDATE_FREQUENCY),
          reader.getStringAttribute(LOAD_TEST_STRING),
          reader.getIntegerAttribute(MODIFICATION_CHOICE),
          reader.getBooleanAttribute(PRESERVE_STATE_AT_PROGRAM_STOP),
          reader.getBooleanAttribute(SET_LOW_AT_PROGRAM_STOP));
      // When the enum read returns null, no lookup is made and the signal's pin action is set to
      // null. Otherwise the lookup service maps the enum to its PinAction.
      InputPinAction pinAction = reader.getEnumAttribute(INPUT_ACTION, InputPinAction.class);
      result.setIOPinAction(pinAction != null ? inputPinActionLookupService.getPinAction(pinAction) : null);
      // The constructor used above takes no program state mode, so it is applied afterwards.
      result.setProgramStateMode(reader.getBooleanAttribute(PROGRAM_STATE_MODE));
      return result;
    } finally {
      reader.moveToParentNode();
    }
  }
}

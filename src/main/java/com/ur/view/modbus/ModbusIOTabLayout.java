package com.ur.view.modbus;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * The generation's look of the Modbus card: the width of a signal's value field and the pane
 * around a unit's signals.
 */
public interface ModbusIOTabLayout {

  AbstractModbusSignalIOControlView adjustModbusSignalView(AbstractModbusSignalIOControlView view);

  JScrollPane createScrollPane(String title, Component component);
}

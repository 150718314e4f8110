/*
 * Shows a register signal's row as the status icon, then its value as centred text, then its name.
 * The text follows the signalValue that the base class reads.
 */
package com.ur.view.modbus;

import com.ur.polyscope.program.ProgramModeHolder;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A row of the Modbus card for a register signal, showing its value as a number.
 */
@SuppressWarnings("serial")
class RegisterModbusSignalIOControlView extends AbstractModbusSignalIOControlView {

    private final JLabel signalValueField = new JLabel("", SwingConstants.CENTER);

    RegisterModbusSignalIOControlView(ModbusSignal signal, ProgramModeHolder programModeService) {
        super(signal, programModeService);
    }

    @Override
    public AbstractModbusSignalIOControlView initComponents() {
        // The base call sets the layout and reads signalValue first, so the text set next is
        // already current.
        super.initComponents();
        signalValueField.setText(String.valueOf(signalValue));
        add(connectionStatusIcon);
        add(signalValueField);
        add(name);
        return this;
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        // Runs after the base refresh has reread the value.
        signalValueField.setText(String.valueOf(signalValue));
    }

    @Override
    void setWidthOfSignalValueField(int width) {
        // All three sizes get the same width and a height of 28, so BoxLayout neither stretches
        // nor shrinks the field and names line up across rows.
        Dimension size = new Dimension(width, 28);
        signalValueField.setMinimumSize(size);
        signalValueField.setPreferredSize(size);
        signalValueField.setMaximumSize(size);
    }
}

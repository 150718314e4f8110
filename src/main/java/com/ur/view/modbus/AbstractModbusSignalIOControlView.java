package com.ur.view.modbus;

import com.ur.polyscope.program.ProgramModeHolder;
import com.ur.resources.ImageResource;
import com.ur.view.constants.modbus.ModbusType;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row of the Modbus card for one signal: whether the controller reports it, its value and its
 * name. Subclasses add the value field of their kind of signal in initComponents.
 */
@SuppressWarnings("serial")
public abstract class AbstractModbusSignalIOControlView extends JPanel {

    protected final ModbusSignal modbusSignal;
    protected final JLabel connectionStatusIcon = new JLabel();
    protected final JLabel name = new JLabel();
    /**
     * The signal's value as last shown.
     */
    protected int signalValue;
    private final ProgramModeHolder programModeService;

    AbstractModbusSignalIOControlView(ModbusSignal signal, ProgramModeHolder programModeService) {
        this.modbusSignal = signal;
        this.programModeService = programModeService;
    }

    /**
     * Lays the row out from left to right; subclasses add their components after calling this.
     */
    public AbstractModbusSignalIOControlView initComponents() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);
        name.setText(modbusSignal.getDefinedName());
        readSignal();
        return this;
    }

    /**
     * Shows the signal's value and connection as the controller last reported them.
     */
    public void updatePanel() {
        readSignal();
    }

    /**
     * Outputs can be set while programs can be edited; inputs never.
     */
    protected boolean canControlSignal() {
        ModbusType type = modbusSignal.getModbusType();
        return (type == ModbusType.DIGITAL_OUTPUT || type == ModbusType.REGISTER_OUTPUT)
                && programModeService.getMode() == ProgramModeHolder.ProgramMode.Editable;
    }

    /**
     * Gives the value field its width, so the names line up across rows.
     */
    abstract void setWidthOfSignalValueField(int width);

    private void readSignal() {
        Integer value = modbusSignal.getValue();
        signalValue = value == null ? 0 : value.intValue();
        connectionStatusIcon.setIcon(modbusSignal.isConnected() ? ImageResource.gtkOk() : ImageResource.gtkCancel());
    }
}

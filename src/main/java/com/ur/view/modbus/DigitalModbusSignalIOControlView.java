/*
 * Swing row for one digital Modbus signal, holding the inherited connection-status icon, a spacer,
 * a 32-pixel icon button and the name. The button's icon shows whether the value is zero or not.
 * initComponents must run before use, since it styles, adds and registers the button. A click on a
 * digital output sends the inverted value and then requests a signal update, while other types
 * only request the update. updatePanel ignores refreshes within 200 ms of a click, so the old
 * value is not briefly redrawn before the change arrives.
 */
package com.ur.view.modbus;

import com.ur.polyscope.program.ProgramModeHolder;
import com.ur.polyscope.viewfacade.resources.ImageResource;
import com.ur.view.constants.modbus.ModbusType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * Extension view of ModbusIOControlView for Digital Signal
 *
 ***/
@SuppressWarnings("serial")
public class DigitalModbusSignalIOControlView extends AbstractModbusSignalIOControlView implements ActionListener {
    private final JButton         signalStatusField = new JButton();
    // Avoid flickering at button click
    private long                  timeWhenPressed;

    /**
     * Has zero size until setWidthOfSignalValueField sizes it.
     */
    private Component             fillBox           = Box.createRigidArea(new Dimension(0, 0));

    DigitalModbusSignalIOControlView(ModbusSignal signal, ProgramModeHolder programModeService) {
        super(signal, programModeService);
    }

    @Override
    public AbstractModbusSignalIOControlView initComponents() {
        super.initComponents();

        signalStatusField.setBorderPainted(false);

        signalStatusField.setMinimumSize(new Dimension(32, 32));
        signalStatusField.setPreferredSize(new Dimension(32, 32));
        signalStatusField.setMaximumSize(new Dimension(32, 32));

        signalStatusField.setBackground(getBackground());
        signalStatusField.setForeground(getForeground());

        updateIcon();

        add(connectionStatusIcon);
        add(fillBox);
        add(signalStatusField);
        add(name);

        signalStatusField.addActionListener(this);

        return this;
    }

    @Override
    public void updatePanel() {
        // Avoid flickering after button click
        long t = System.currentTimeMillis();
        // A refresh within 200 ms of the last click is dropped in full, including the enabled
        // state and the icon.
        if (t - timeWhenPressed > 200) {
            super.updatePanel();
            signalStatusField.setEnabled(canControlSignal());
            updateIcon();
        }
    }

    @Override
    void setWidthOfSignalValueField(int width) {

        //set specific width for digital modbus ioControlView
        int fillBoxWidth = width - signalStatusField.getPreferredSize().width - 5;
        // Example: width 65 minus the 32-pixel button minus 5 gives 28. Any width under 37 is
        // clamped to 0.
        fillBoxWidth = fillBoxWidth < 0 ? 0 : fillBoxWidth;
        fillBox.setMinimumSize(new Dimension(fillBoxWidth, 28));
        fillBox.setPreferredSize(new Dimension(fillBoxWidth, 28));
        fillBox.setMaximumSize(new Dimension(fillBoxWidth, 28));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        timeWhenPressed = System.currentTimeMillis();

        if (modbusSignal.getModbusType() == ModbusType.DIGITAL_OUTPUT) {
            // A current value of 0 sends true and any other value sends false, which toggles the
            // output.
            modbusSignal.sendModbusOutputSignalChange(modbusSignal.getValue().intValue() == 0 ? true : false);
        }
        modbusSignal.requestSignalUpdate();
    }

    private void updateIcon() {
        // A value of zero shows the unselected icons, and any other value shows the selected ones.
        signalStatusField.setIcon(signalValue == 0 ? ImageResource.unselectedIOEnabled() : ImageResource
                                                                                .selectedIOEnabled());
        signalStatusField.setDisabledIcon(signalValue == 0 ? ImageResource.unselectedIODisabled() : ImageResource
                                                                                .selectedIODisabled());
    }

}

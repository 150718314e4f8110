package com.ur.view.modbus;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Class layouting Modbus I/O tab of installation view for G3 robots.
 */
public class G3ModbusIOTabLayout implements ModbusIOTabLayout {
    /**
     * With the 32 px digital button, this width leaves a 13 px spacer (50 - 32 - 5).
     */
    private static final int UI_SIGNAL_VALUE_FIELD_WIDTH = 50;

    /**
     * Adjusts modbus signal view to G3 robots
     *
     * @param modbusIOControlView Modbus IO control view component
     * @return AbstractModbusSignalIOControlView adjusted Modbus IO control view component
     */
    @Override
    public AbstractModbusSignalIOControlView adjustModbusSignalView(AbstractModbusSignalIOControlView modbusIOControlView) {
        modbusIOControlView.setWidthOfSignalValueField(UI_SIGNAL_VALUE_FIELD_WIDTH);
        return modbusIOControlView;
    }

    /**
     * Creates new instance of scrollable pane for G3 robots
     *
     * @param title     scroll pane title
     * @param component scroll pane component
     * @return JScrollPane created instance
     */
    @Override
    public JScrollPane createScrollPane(String title, Component component) {
        JScrollPane scrollablePane = new JScrollPane();
        scrollablePane.setViewportView(component);
        // The title is shown with no visible border line around the pane.
        scrollablePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), title));
        return scrollablePane;
    }
}

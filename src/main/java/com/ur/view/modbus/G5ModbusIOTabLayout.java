package com.ur.view.modbus;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Class layouting Modbus I/O tab of installation view for G5 robots.
 */
public class G5ModbusIOTabLayout implements ModbusIOTabLayout {
    /**
     * With the 32 px digital button, this width leaves a 28 px spacer (65 - 32 - 5). That is wider
     * than on G3.
     */
    private static final int UI_SIGNAL_VALUE_FIELD_WIDTH = 65;

    /**
     * Adjusts modbus signal view to G5 robots
     *
     * @param view Modbus IO control view component
     * @return AbstractModbusSignalIOControlView adjusted Modbus IO control view component
     */
    @Override
    public AbstractModbusSignalIOControlView adjustModbusSignalView(AbstractModbusSignalIOControlView view) {
        view.setWidthOfSignalValueField(UI_SIGNAL_VALUE_FIELD_WIDTH);
        return view;
    }

    /**
     * Creates new instance of scrollable pane for G5 robots
     *
     * @param title     scroll pane title
     * @param component scroll pane component
     * @return JScrollPane created instance
     */
    @Override
    public JScrollPane createScrollPane(String title, Component component) {
        JScrollPane scrollablePane = new JScrollPane();
        scrollablePane.setViewportView(component);
        // From the outside in: a titled border, then a 7 px gap at the top, then a black line
        // around the viewport.
        scrollablePane.setBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                                               BorderFactory.createCompoundBorder(BorderFactory
                                                                .createEmptyBorder(7, 0, 0, 0),
                                                             BorderFactory.createLineBorder(Color.BLACK))));

        // The background is white, unlike the G3 pane, which keeps its default background.
        scrollablePane.setBackground(Color.WHITE);
        return scrollablePane;
    }
}

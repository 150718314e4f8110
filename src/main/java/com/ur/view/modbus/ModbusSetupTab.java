/*
 * Builds the Modbus card from the installation's ModbusComponent. For each unit it adds a scroll
 * pane titled with the unit's IP address, holding one row per signal, and keeps every row in
 * views. enter rebuilds the rows only when the Modbus object is a different one, refreshes them,
 * and registers a robot-state listener that refreshes them again. exit unregisters that listener.
 * The rows only read what their signals hold; ModbusSignalMessageConsumer writes the reported
 * values into those signals.
 */
package com.ur.view.modbus;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.program.ProgramModeHolder;
import com.ur.swing.CardPanel;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.modbus.ModbusType;

import gui.installation.RobotInstallationLookupService;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The Modbus card of the Installation screen: a pane for each Modbus unit of the current
 * installation with a row for each of its signals. While shown, the rows follow the values the
 * controller reports.
 */
@SuppressWarnings("serial")
public class ModbusSetupTab extends CardPanel {

    private final RobotInstallationLookupService lookupService;
    private final ProgramModeHolder programModeHolder;
    private final ModbusIOTabLayout layout;
    private final JPanel unitsPanel = new JPanel();
    private final List<AbstractModbusSignalIOControlView> views = new ArrayList<AbstractModbusSignalIOControlView>();
    /**
     * The Modbus setup the rows were made for.
     */
    private Modbus shown;

    @Inject
    public ModbusSetupTab(RobotInstallationLookupService lookupService, ProgramModeHolder programModeHolder, ModbusIOTabLayout layout) {
        this.lookupService = lookupService;
        this.programModeHolder = programModeHolder;
        this.layout = layout;
        unitsPanel.setLayout(new BoxLayout(unitsPanel, BoxLayout.Y_AXIS));
        unitsPanel.setOpaque(false);
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createTitledBorder(LanguagePack.getTextResource().modbusClient()));
        add(unitsPanel, BorderLayout.CENTER);
    }

    /**
     * Makes the rows again when the installation's Modbus setup is another one than last time.
     */
    @Override
    public void enter(Object entryObject) {
        Modbus modbus = lookupService.getComponent(ModbusComponent.class).getModbus();
        // Identity check: units or signals changed in place on the same Modbus object are not
        // picked up until another object is loaded.
        if (modbus != shown) {
            showUnits(modbus);
        }
        updateViews();
        // Registered with this tab as key, so exit can unregister it. invokeLater moves the
        // refresh onto the Swing event thread, whichever thread reports the state.
        EventNotificationService.register(this, RobotStateListener.class, new RobotStateListener() {
            @Override
            public void updateRobotState(RobotState robotState) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updateViews();
                    }
                });
            }
        });
        super.enter(entryObject);
    }

    @Override
    public Object exit() {
        EventNotificationService.unregister(this, RobotStateListener.class);
        return super.exit();
    }

    private void showUnits(Modbus modbus) {
        shown = modbus;
        // Both lists are emptied so old rows are neither refreshed nor shown.
        views.clear();
        unitsPanel.removeAll();
        for (ModbusUnit unit : modbus.getUnits()) {
            JPanel signalsPanel = new JPanel();
            signalsPanel.setLayout(new BoxLayout(signalsPanel, BoxLayout.Y_AXIS));
            for (ModbusSignal signal : unit.getSignals()) {
                // initComponents builds the row before the layout adjusts it, so the layout gets a
                // finished row.
                AbstractModbusSignalIOControlView view = layout.adjustModbusSignalView(createView(signal).initComponents());
                views.add(view);
                signalsPanel.add(view);
            }
            unitsPanel.add(layout.createScrollPane(unit.getIpAddress(), signalsPanel));
        }
        // Components were added to a panel that may already be on screen, so it must lay itself
        // out and paint again.
        unitsPanel.revalidate();
        unitsPanel.repaint();
    }

    private AbstractModbusSignalIOControlView createView(ModbusSignal signal) {
        // Digital inputs and outputs get the digital row. Every other type, register inputs and
        // outputs included, falls through to the register row.
        if (signal.getModbusType() == ModbusType.DIGITAL_INPUT || signal.getModbusType() == ModbusType.DIGITAL_OUTPUT) {
            return new DigitalModbusSignalIOControlView(signal, programModeHolder);
        }
        return new RegisterModbusSignalIOControlView(signal, programModeHolder);
    }

    /**
     * Each row rereads its signal's value and connection state; the rows are in the order they
     * were built.
     */
    private void updateViews() {
        for (AbstractModbusSignalIOControlView each : views) {
            each.updatePanel();
        }
    }
}

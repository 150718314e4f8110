/*
 * Shows the running program's variable values in a table sorted by the name column. While entered,
 * it listens for display events from the variables server, passes each map through the display
 * strategy with the current waypoint setting, and loads the result into the table model.
 * setShowWaypoints runs that same path again with the server's current values; exit stops the
 * listening.
 */
package com.ur.view.variables;

import com.ur.i18n.TextResource;
import com.ur.lang.EmbeddedNumberComparator;
import com.ur.swing.URFingerDragScrollMouseListener;
import com.ur.util.event.EventNotificationService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.inject.Inject;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The G5 table of the running program's variable values, sorted by name, with or without the
 * waypoint variables.
 */
public class VariablesView extends JPanel implements VariablesServer.VariablesDisplayEventListener {

    private final VariablesServer variablesServer;
    private final VariableDisplayStrategy variableDisplayStrategy;
    private final VariablesServer.DefaultVariablesTableModel model;
    private JTable table;
    private boolean showWaypoints;

    @Inject
    public VariablesView(TextResource textResource, VariablesServer variablesServer,
                         VariableDisplayStrategy variableDisplayStrategy) {
        super(new BorderLayout());
        this.variablesServer = variablesServer;
        this.variableDisplayStrategy = variableDisplayStrategy;
        model = new VariablesServer.DefaultVariablesTableModel(textResource);
        table = new JTable(model);
        table.setShowGrid(false);
        // Column 0 gets its own comparator in place of the sorter's default one for that column.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model);
        sorter.setComparator(0, new EmbeddedNumberComparator());
        table.setRowSorter(sorter);
        // Toggling an unsorted column once makes it the ascending sort key, so the rows appear
        // ordered before any click.
        sorter.toggleSortOrder(0);
        new URFingerDragScrollMouseListener(table);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public boolean isShowWaypoints() {
        return showWaypoints;
    }

    /**
     * Shows the current values again with or without the waypoint variables.
     */
    public void setShowWaypoints(boolean showWaypoints) {
        this.showWaypoints = showWaypoints;
        // Filters the server's current values again rather than the last map shown, so waypoint
        // variables hidden before can reappear.
        variablesDisplayChanged(variablesServer.getValues());
    }

    /**
     * Follows the values while shown.
     */
    public void enter(Object data) {
        // Registering before asking for updated models means any display event raised by the
        // update already finds this listener.
        EventNotificationService.register(this, VariablesServer.VariablesDisplayEventListener.class, this);
        variablesServer.updateModels();
    }

    public void exit() {
        EventNotificationService.unregister(this, VariablesServer.VariablesDisplayEventListener.class);
    }

    @Override
    public void variablesDisplayChanged(Map<String, String> variablesMap) {
        // The waypoint flag is read at each event, so a change to it applies from the next map on.
        model.setVariables(variableDisplayStrategy.filterVariables(variablesMap, showWaypoints));
    }

    @Override
    public void setBackground(Color background) {
        super.setBackground(background);
        // called by the JPanel constructor, before the table exists
        if (table != null) {
            // Keeps the area behind the rows the same colour as the panel.
            table.setBackground(background);
        }
    }
}

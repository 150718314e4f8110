/*
 * Card panel that shows runtime variables in a table sorted by name, with a clear button above it.
 * It listens for variable display events only between enter and exit; enter registers the listener
 * and then asks the server to update its models, and each event filters the incoming map through
 * the display strategy before replacing the table's rows.
 */
package com.ur.view.variables;

import com.ur.i18n.TextResource;
import com.ur.lang.EmbeddedNumberComparator;
import com.ur.swing.CardPanel;
import com.ur.swing.URFingerDragScrollMouseListener;
import com.ur.util.event.EventNotificationService;
import com.ur.view.help.HelpLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * I display the G3 runtime variable values.
 */
public class G3VariableValuesTab extends CardPanel implements VariablesServer.VariablesDisplayEventListener {

    private final TextResource textResource;
    private final VariablesServer variablesServer;
    private final VariableDisplayStrategy variableDisplayStrategy;
    /**
     * Created by initComponents, so it is null until that call and setBackground must tolerate
     * that.
     */
    private JTable variablesList;

    @Inject
    public G3VariableValuesTab(final VariablesServer.ClearAction clearAction, final TextResource textResource,
            final VariablesServer variablesServer, final VariableDisplayStrategy variableDisplayStrategy) {
        this.textResource = textResource;
        this.variablesServer = variablesServer;
        this.variableDisplayStrategy = variableDisplayStrategy;
        // Must run before the drag-scroll listener is attached, since that listener is given the
        // table built here.
        initComponents(clearAction);
        new URFingerDragScrollMouseListener(variablesList);
        assignHelpIds();
    }

    @Override
    public void enter(final Object data) {
        super.enter(data);
        EventNotificationService.register(this, VariablesServer.VariablesDisplayEventListener.class, this);
        // Requested after registration so an update fired by the server can reach this tab.
        variablesServer.updateModels();
    }

    @Override
    public Object exit() {
        // Unregistering on exit pairs with the registration in enter so a hidden tab stops
        // receiving updates.
        EventNotificationService.unregister(this, VariablesServer.VariablesDisplayEventListener.class);
        return super.exit();
    }

    private void assignHelpIds() {
        HelpLoader.assignHelpId(this, "gui:variablestab");
    }

    @Override
    public String toString() {
        return textResource.Variables();
    }

    @Override
    public void setBackground(final Color background) {
        super.setBackground(background);
        // setBackground can be called while the superclass is still being constructed, before the
        // table exists.
        if (variablesList != null) {
            variablesList.setBackground(background);
        }
    }

    private void initComponents(final VariablesServer.ClearAction clearAction) {
        final JPanel jPanel1 = new JPanel();
        final JButton clearButton = new JButton();
        final JScrollPane jScrollPane1 = new JScrollPane();
        variablesList = new JTable();
        final VariablesServer.DefaultVariablesTableModel dataModel = new VariablesServer.DefaultVariablesTableModel(textResource);
        variablesList.setModel(dataModel);
        variablesList.setShowGrid(false);

        // Sort numbers sanely
        TableRowSorter<TableModel> sorter = new TableRowSorter<>((TableModel) dataModel);
        sorter.setComparator(0, new EmbeddedNumberComparator());
        variablesList.setRowSorter(sorter);
        // Toggling column 0 once, from unsorted, sorts names ascending when the tab first shows.
        variablesList.getRowSorter().toggleSortOrder(0);

        final int VARIABLE_NAME_COLUMN_INDEX = 0;
        variablesList.getColumnModel().getColumn(VARIABLE_NAME_COLUMN_INDEX).setResizable(false);

        final int VARIABLE_NAME_COLUMN_WIDTH = 180;
        // Equal preferred, minimum and maximum widths plus the non-resizable flag fix the name
        // column at 180 pixels; with AUTO_RESIZE_LAST_COLUMN, width changes go to the last column.
        variablesList.getColumnModel().getColumn(VARIABLE_NAME_COLUMN_INDEX).setPreferredWidth(VARIABLE_NAME_COLUMN_WIDTH);
        variablesList.getColumnModel().getColumn(VARIABLE_NAME_COLUMN_INDEX).setMinWidth(VARIABLE_NAME_COLUMN_WIDTH);
        variablesList.getColumnModel().getColumn(VARIABLE_NAME_COLUMN_INDEX).setMaxWidth(VARIABLE_NAME_COLUMN_WIDTH);

        variablesList.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        this.setLayout(new BorderLayout());
        jPanel1.setLayout(new BorderLayout());

        clearButton.setAction(clearAction);

        jPanel1.add(clearButton, BorderLayout.EAST);

        this.add(jPanel1, BorderLayout.NORTH);

        jScrollPane1.setViewportView(variablesList);

        this.add(jScrollPane1, BorderLayout.CENTER);
    }

    /**
     * Returns the table representing variables and values.
     * 
     * @return the table with the variables and values.
     */
    JTable getVariablesList() {
        return variablesList;
    }

    @Override
    public void variablesDisplayChanged(final Map<String, String> variablesMap) {
        // The cast relies on the model installed in initComponents; each event replaces all rows
        // with the filtered map.
        final Map<String, String> actualMap = variableDisplayStrategy.filterVariables(variablesMap, true);
        ((VariablesServer.DefaultVariablesTableModel) variablesList.getModel()).setVariables(actualMap);
    }
}

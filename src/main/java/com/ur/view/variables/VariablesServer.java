/*
 * Keeps a list of global variable names by index and a map from script name to the last reported
 * value text. Setup messages fill the names from their start index; global update messages set
 * values by index into that list, and single-variable messages set a value by name. Each value set
 * is also copied onto installation variables whose script name matches, and updateModels then
 * posts a copy of the map to every VariablesDisplayEventListener. DefaultVariablesTableModel is a
 * display model that swaps its rows on the event thread.
 */
package com.ur.view.variables;

import com.ur.i18n.TextResource;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.scriptconverter.ScriptConverter;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.AbstractAction;
import javax.swing.table.AbstractTableModel;

/**
 * Keeps the variable values the controller reports for the running program, gives installation
 * variables their new values, and tells the variable displays.
 */
@Singleton
public class VariablesServer implements VariablesStateCallback, VariablesValues {

    /**
     * Told on the event bus with the whole map (script name to value text) after every change.
     */
    public interface VariablesDisplayEventListener {
	void variablesDisplayChanged(Map<String, String> variablesMap);
    }

    private final RobotInstallationSite site;
    /**
     * Position i holds the script name of global variable i, as the setup messages number them.
     */
    private final List<String> names = new ArrayList<String>();
    /**
     * Insertion order is kept, so displays list variables in the order their values first arrived.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    @Inject
    public VariablesServer(RobotInstallationSite site) {
	this.site = site;
    }

    /**
     * A setup from index 0 starts a new program: its names replace the old ones and the values are
     * forgotten.
     */
    @Override
    public synchronized void handleGlobalVariablesSetupMessage(GlobalVariablesSetupMessage message) {
	if (message.start_index == 0) {
	    names.clear();
	    values.clear();
	}
	// Example: with 5 names and start_index 3, names 3 and 4 are dropped and the new names are
	// appended from index 3; values already in the map for dropped names stay.
	while (names.size() > message.start_index) {
	    names.remove(names.size() - 1);
	}
	names.addAll(message.variableNames);
	updateModels();
    }

    @Override
    public void handleGlobalVariablesUpdateMessage(GlobalVariablesUpdateMessage message) {
	// A null or empty message changes nothing and sends no notification.
	if (message == null || message.values.isEmpty()) {
	    return;
	}
	synchronized (this) {
	    // Stops at the end of the known names; e.g. start_index 4, three values and 6 names set
	    // indices 4 and 5 and drop the third value.
	    for (int i = 0; i < message.values.size() && message.start_index + i < names.size(); i++) {
		setValue(names.get(message.start_index + i), message.values.get(i));
	    }
	}
	// Listeners are told after the lock is released, so they run without holding the server's
	// monitor.
	updateModels();
    }

    @Override
    public void handleVariableUpdateMessage(VariableUpdateMessage message) {
	synchronized (this) {
	    setValue(message.name, message.value);
	}
	updateModels();
    }

    private void setValue(String name, String value) {
	values.put(name, value);
	// Without an InstallationVariables component only the map is updated.
	InstallationVariables installationVariables = site.getInstallation().getComponent(InstallationVariables.class);
	if (installationVariables == null) {
	    return;
	}
	for (InstallationVariable each : installationVariables.getInstallationVariables()) {
	    // Matched on the script-code form of each installation variable's name, and every match is
	    // set, not just the first.
	    if (name.equals(ScriptConverter.toScriptCode(each.getName(), false))) {
		each.setValue(value);
	    }
	}
    }

    @Override
    public synchronized Map<String, String> getValues() {
	// A copy, so callers and listeners never see the map change under them.
	return new LinkedHashMap<String, String>(values);
    }

    /**
     * Forgets the values; the displays go empty until the controller reports again.
     */
    public void clear() {
	synchronized (this) {
	    values.clear();
	}
	updateModels();
    }

    /**
     * Tells every display the current values.
     */
    public void updateModels() {
	// The snapshot is taken once, so every listener gets the same map.
	final Map<String, String> current = getValues();
	EventNotificationService.notify(VariablesDisplayEventListener.class, new NotificationStrategy<VariablesDisplayEventListener>() {
	    @Override
	    public void notify(VariablesDisplayEventListener listener) {
		listener.variablesDisplayChanged(current);
	    }
	});
    }

    /**
     * The button action that clears the shown values.
     */
    public static class ClearAction extends AbstractAction {
	private final VariablesServer server;

	@Inject
	public ClearAction(VariablesServer server, TextResource textResource) {
	    // The action's label is the Clear text.
	    super(textResource.Clear());
	    this.server = server;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    server.clear();
	}
    }

    /**
     * A two-column table of variable names and values; changes are applied on the event thread.
     */
    public static class DefaultVariablesTableModel extends AbstractTableModel {
	private final String[] columnNames;
	/**
	 * Replaced whole by setVariables, never changed in place.
	 */
	private List<Map.Entry<String, String>> rows = new ArrayList<Map.Entry<String, String>>();

	public DefaultVariablesTableModel(TextResource textResource) {
	    columnNames = new String[] {textResource.Variable(), textResource.Value()};
	}

	public void setVariables(Map<String, String> variables) {
	    // Entries come from a fresh copy of the given map, so later changes to it don't reach the
	    // rows.
	    final List<Map.Entry<String, String>> newRows = new ArrayList<Map.Entry<String, String>>(
		    new LinkedHashMap<String, String>(variables).entrySet());
	    Runnable apply = new Runnable() {
		@Override
		public void run() {
		    rows = newRows;
		    fireTableDataChanged();
		}
	    };
	    // On the event thread the rows change at once; from any other thread the change is queued,
	    // so rows are swapped only where Swing reads them.
	    if (EventQueue.isDispatchThread()) {
		apply.run();
	    } else {
		EventQueue.invokeLater(apply);
	    }
	}

	@Override
	public int getRowCount() {
	    return rows.size();
	}

	@Override
	public int getColumnCount() {
	    return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
	    return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
	    Map.Entry<String, String> entry = rows.get(row);
	    // Column 0 is the name; any other column gives the value.
	    return column == 0 ? entry.getKey() : entry.getValue();
	}
    }
}

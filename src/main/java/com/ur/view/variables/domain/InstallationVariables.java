package com.ur.view.variables.domain;

import com.ur.polyscope.installation.IgnorePersistence;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.installation.InstallationNode;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.scriptconverter.ScriptConverter;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.variables.core.InstallationVariable;

import gui.tools.LanguagePack;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

/**
 * This class holds a list of installation variables needing to be initialized at program startup.
 */
public class InstallationVariables extends InstallationNode implements InstallationComponent, IgnorePersistence {

    /** This interface needs to be implemented by listeners who want to be updated when the list of installation variables changes. */
    public interface InstallationVariablesListener {

        /** Event sources for when installation variables list changes */
        enum Action {
            Added, Removed, Cleared;
        };

        void variableChange(InstallationVariable source, Action event);
    }

    /**
     * Keyed by name in insertion order, and generatePreambleScript emits globals in that order.
     * Adding an existing name replaces the entry but keeps its position.
     */
    private final Map<String, InstallationVariable> installationVariables = new LinkedHashMap<String, InstallationVariable>();
    /**
     * Snapshot of the map hash taken at the last load or clearModifiedState. isModified compares
     * against it.
     */
    private int unchangedHash = installationVariables.hashCode();

    private final ValidationStrategy expressionResolution = ValidationFactory.getExpressionValueValidator();

    /** Constructs the installation variable list. */
    @Inject
    public InstallationVariables() {
        // Keeps map keys in step with InstallationVariable renames. dispose must unregister it.
        EventNotificationService.register(this, PropertyChangeListener.class, new InstallationNameChange());
    }

    /** {@inheritDoc} */
    public Class<?> getType() {
        return InstallationVariables.class;
    }

    /** {@inheritDoc} */
    public void dispose() {
        EventNotificationService.unregister(this, PropertyChangeListener.class);
    }

    /** {@inheritDoc} */
    public boolean isModified() {
        // For example, adding, removing or renaming a variable, or changing a value, changes the
        // hash and reports modified.
        if (unchangedHash != installationVariables.hashCode()) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    public void clearModifiedState() {
        unchangedHash = installationVariables.hashCode();
    }

    /**
     * Clears the installation variables list.
     */
    public void clearInstallationVariables() {
        installationVariables.clear();

        // Cleared fires with a null source, and no installationModified event follows.
        fireInstallationVariableChangedEvent(null, InstallationVariablesListener.Action.Cleared);
    }

    /**
     * Gets the installation variables. This collection is a copy of installation variable list.
     *
     * @return the collection of installation variables
     */
    public Collection<InstallationVariable> getInstallationVariables() {
        //Return a copy so callers can't go around this interface to modify the list.
        return new ArrayList<InstallationVariable>(installationVariables.values());
    }

    /**
     * Gets the installation variable which has the specified name.
     *
     * @param name
     *            the name of the installation variable
     * @return the installation variable, null if no installation variable exists with the specified name
     */
    public InstallationVariable getInstallationVariableByName(String name) {
        // Returns null for an unknown name. Lookup is case-sensitive.
        return installationVariables.get(name);
    }

    /**
     * Creates an instance of an installation variable and adds the variable to the installation variable list.
     *
     * @param name
     *            the name of the installation variable
     * @param value
     *            the value for the installation variable
     * @return the installation variable that was added
     */
    public InstallationVariable addInstallationVariable(String name, String value) {
        InstallationVariable result = new InstallationVariable(name, value);
        // Keyed by the variable's name, so an existing variable with that name is replaced. Added
        // fires either way.
        installationVariables.put(result.getName(), result);
        fireInstallationVariableChangedEvent(result, InstallationVariablesListener.Action.Added);
        //All installation updates fire this event.
        fireInstallationChangeEvent();
        return result;
    }

    public void fireInstallationChangeEvent() {
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }

    /**
     * This removes the installation variable with the specified name from the installation variable list. If no such installation variable is in
     * the list, nothing is removed and no event is fired.
     *
     * @param name
     *            the name of the installation variable
     * @return removed variable, null when no variable is removed
     */
    public InstallationVariable removeInstallationVariable(String name) {
        // Nothing fires when the name is absent.
        InstallationVariable found = installationVariables.remove(name);

        //Only fire the event if we succeeded in the remove. This behavior is different than the add event.
        if (found != null) {
            fireInstallationVariableChangedEvent(found, InstallationVariablesListener.Action.Removed);
            fireInstallationChangeEvent();
        }
        return found;
    }

    /**
     * Fires an installation variable changed event with the specified source and event.
     *
     * @param source
     *            the source of the event
     * @param event
     *            the action of the event
     */
    private void fireInstallationVariableChangedEvent(final InstallationVariable source, final InstallationVariablesListener.Action event) {
        EventNotificationService.notify(InstallationVariablesListener.class, new NotificationStrategy<InstallationVariablesListener>() {
            @Override
            public void notify(InstallationVariablesListener listener) {
                listener.variableChange(source, event);
            }
        });
    }

    /**
     * This loads the installation variables from the specified properties. It removes all installation variables first. It will fire one event
     * indicating all installation variables have been removed, and fire events for each new installation variable that was loaded.
     *
     * @param props
     */
    public void loadInstallationVariablesFrom(Properties props) {
        //Make sure we don't have old installation variables hanging around
        clearInstallationVariables();

        // Includes default properties. The order comes from the Properties table, not from the
        // file.
        Enumeration<?> propertyNames = props.propertyNames();
        while (propertyNames.hasMoreElements()) {
            String name = (String) propertyNames.nextElement();
            String value = props.getProperty(name);

            // Given that installation variables can be any kind of Expression like 4+3
            // we validate the expression to see if it is valid and if so it is added.
            if (expressionResolution.isValid(value)) {
                // A value that fails validation is kept under its name as the literal "".
                addInstallationVariable(name, value);
            } else {
                //Otherwise replace it with an empty string
                addInstallationVariable(name, "\"\"");
            }
        }

        // Taken after loading, so freshly loaded variables do not count as modified even though
        // each add fired events.
        unchangedHash = installationVariables.hashCode();
    }

    public String getTypeName() {
        return LanguagePack.getTextResource().installationTabVariables();
    }

    //generates the script code for all installation variables
    public ScriptWriter generatePreambleScript(ScriptWriter writer) {
        //global variables
        for (InstallationVariable each : getInstallationVariables()) {
            String name = each.getName();
            // The display name is converted to script form for the global declaration.
            String scriptName = ScriptConverter.toScriptCode(name, false);
            writer.globalVariable(scriptName, each.getValue());
        }
        return writer;
    }

    @Override
    public String toString() {
        return installationVariables.values().toString();
    }

    /**
     * This uses the fired InstallationVariable name changed event to track name changes in the installation variable map.
     */
    private class InstallationNameChange implements PropertyChangeListener {

        /** {@inheritDoc} */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            //If the source component was a InstallationVariable and it was a name change, process it.
            if (evt.getSource() instanceof InstallationVariable && evt.getPropertyName().equalsIgnoreCase("name")) {
                //Remove the old entry and insert the new.
                installationVariables.remove(evt.getOldValue());
                // The old key is removed first and the new one inserted, so a renamed variable
                // moves to the end of the iteration order.
                installationVariables.put((String) evt.getNewValue(), (InstallationVariable) evt.getSource());
            }
        }
    }
}

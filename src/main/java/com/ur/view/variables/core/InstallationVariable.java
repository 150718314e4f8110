package com.ur.view.variables.core;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class InstallationVariable implements NamedEntity {

    /**
     * A number is an optional minus, optional integer digits, an optional dot, at least one digit
     * and an optional exponent whose sign can only be minus. For example "-1.5", ".5" and "2e-3"
     * match, but "5.", "+2" and "1e+3" do not.
     */
    private static final String NUMBER = "-?\\d*\\.?\\d+([eE]-?\\d+)?";
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^(" + NUMBER + ")$");
    /**
     * A pose is "p[" followed by exactly six numbers separated by commas, with whitespace allowed
     * inside the brackets and around commas, e.g. "p[0, 0, 0.1, 0, 0, 0]".
     */
    private static final Pattern POSE_PATTERN = Pattern.compile("^(p\\[\\s*" + NUMBER + "(\\s*,\\s*" + NUMBER + "){5}\\s*\\])$");
    /**
     * This is the same six-number form without the leading "p". The possessive {5}+ still requires
     * exactly six numbers.
     */
    private static final Pattern JOINT_VECTOR_PATTERN = Pattern.compile("^(\\[\\s*" + NUMBER + "(\\s*,\\s*" + NUMBER + "){5}+\\s*\\])$");

    private String name;
    private String value;

    /**
     * Leaves name and value null. isNumber, isPose, isJointVector and hashCode throw
     * NullPointerException until both are set.
     */
    @Inject
    InstallationVariable() {
    }

    /**
     * Creates an installation variable from the specified parameters.
     *
     * @param name
     *            The name of the variable
     * @param value
     *            The textual representation of the value
     */
    public InstallationVariable(String name, String value) {
        // Uses the initial setters so that constructing a variable never fires name or value
        // events.
        initialSetName(name);
        initialSetValue(value);
    }

    /**
     * This should only be used when you <b>must</b> not notify the get/set event. Also, this should only be used during the model load/creation
     * time.
     *
     * @param name
     */
    void initialSetName(String name) {
        this.name = name;
    }

    /**
     * This should only be used when you <b>must</b> not notify the get/set event. Also, this should only be used during the model load/creation
     * time.
     *
     * @param value
     */
    void initialSetValue(String value) {
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the installation variable and fires a name change event.
     *
     * @param newName
     *            the name of the installation variable
     */
    @Override
    public void setName(String newName) {
        // Fires on every call, even when the name is unchanged. The field is assigned first, so
        // listeners see the new name. InstallationVariables re-keys its map from the old and new
        // names in this event.
        String oldName = getName();
        name = newName;
        fireNameChangeEvent(newName, oldName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean sameAs(NamedEntity o) {
        // Same means equal name and equal value.
        return equals(o);
    }

    /**
     * Fires an event indicating the name value of the installation variable has changed. It works under the assumption of the new name already
     * being set in {@link #name name}.
     *
     * @param newName
     *            The new name
     * @param oldName
     *            The old name
     */
    private void fireNameChangeEvent(final String newName, final String oldName) {
        // One event object is built and shared by every listener.
        EventNotificationService.notify(PropertyChangeListener.class, new NotificationStrategy<PropertyChangeListener>() {
            PropertyChangeEvent event;

            {
                event = new PropertyChangeEvent(InstallationVariable.this, "name", oldName, newName);
            }

            @Override
            public void notify(PropertyChangeListener listener) {
                listener.propertyChange(event);
            }

        });
    }

    /**
     * Gets the textual representation of the value of the installation variable.
     *
     * @return the value of the installation variable
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the textual representation of the value of the installation variable. The event will not be fired if the value is already set.
     *
     * @param value
     *            A textual representation of the variable
     */
    public void setValue(String value) {
        // No event fires when the value is unchanged, including when both values are null.
        if (!EqualsUtil.equals(this.value, value)) {
            final String oldValue = this.value;
            this.value = value;
            EventNotificationService.notify(InstallationVariableValueChangedListener.class, new NotificationStrategy<InstallationVariableValueChangedListener>() {
                @Override
                public void notify(InstallationVariableValueChangedListener listener) {
                    // Reads the field when each listener is notified instead of using the
                    // argument.
                    listener.valueChanged(InstallationVariable.this, oldValue, InstallationVariable.this.value);
                }
            });
        }
    }

    /**
     * Returns true if the text is a num
     *
     * @return true if the value is a num
     */
    public boolean isNumber() {
        // A null value throws NullPointerException from the matcher.
        return NUMBER_PATTERN.matcher(value).matches();
    }

    /**
     * Returns true if the text is a pose
     *
     * @return true if the value is a pose
     */
    public boolean isPose() {
        return POSE_PATTERN.matcher(value).matches();
    }

    /**
     * Returns true if the text is a joint vector
     *
     * @return true if the value is a joint vector
     */
    public boolean isJointVector() {
        return JOINT_VECTOR_PATTERN.matcher(value).matches();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Changes whenever the name or value changes, which is what lets InstallationVariables
        // detect modifications from its map's hash.
        return getName().hashCode() + getValue().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Requires an exact class match, so subclass instances are never equal.
        if (o != null && o.getClass().equals(InstallationVariable.class)) {
            InstallationVariable other = (InstallationVariable) o;
            if (EqualsUtil.equals(getName(), other.getName()) && EqualsUtil.equals(getValue(), other.getValue())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getName();
    }
}

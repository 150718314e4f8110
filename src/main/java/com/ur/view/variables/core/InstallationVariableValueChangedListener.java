/*
 * Receives the installation variable whose value text changed, with old and new text.
 */
package com.ur.view.variables.core;

public interface InstallationVariableValueChangedListener {

    public abstract void valueChanged(InstallationVariable source, String oldValue, String newValue);
}

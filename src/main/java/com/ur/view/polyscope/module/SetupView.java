/*
 * Receives action panel definitions, one addPanelToView call per panel.
 */
package com.ur.view.polyscope.module;

import com.ur.swing.platform.ActionPanelDefinition;

public interface SetupView {

    void addPanelToView(ActionPanelDefinition actionDef);

}

/*
 * Contract for collecting action panel definitions and adding them to a SetupView once.
 */
package com.ur.view.polyscope.module;

import com.ur.swing.platform.ActionPanelDefinition;

public interface SetupContributionsProvider {

    void registerPanelDefinition(ActionPanelDefinition p);

    void registerPanelsOnce(SetupView site);

}

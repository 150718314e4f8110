package com.ur.view.setup;

import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenAction;
import com.ur.swing.platform.ActionPanelDefinition;

/**
 * Interface for a factory object that creates actions
 */
public interface SetupActionFactory {

    /**
     * Must be called before createContributedAction; until then the flip managers are null and any
     * created action is given a null flip manager.
     */
    void setFlipManagers(FlipManager internal, FlipManager external);

    /*
     * Returns a ShowScreenAction that will make the CardPanel of the supplied
     * ActionPanelDefinition visible.
     */
    ShowScreenAction createContributedAction(ActionPanelDefinition actionPanelDefinition);
}

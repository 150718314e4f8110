/*
 * Abstract base for force-node cards. It registers ForceNode as the node type and leaves the
 * RobotStateListener methods to subclasses. It also builds a confirmation message for deleting
 * advanced settings.
 */
package gui.commandpanels;

import com.ur.i18n.TextResource;
import com.ur.monitor.RobotStateListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.view.program.CommandPanel;

import gui.program.ForceNode;

import javax.inject.Inject;

public abstract class ForceCard extends CommandPanel<ForceNode> implements RobotStateListener {
    public static final String FORCE_TYPE_SELECTION = "forceTypeSelection." + ForceCard.class.getName();

    @Inject


    protected ForceCard() {
        super(ForceNode.class);
    }

    /**
     * Builds the message from three localized strings, with Cancel as the fourth argument. The
     * caller decides how to show it.
     */
    protected ConfirmationMessage confirmDeleteAdvancedSettingsOnForceCard(TextResource textBundle) {
        String title = textBundle.confirmDeleteAdvancedSettingsTitle();
        String explanation = textBundle.confirmDeleteAdvancedSettingsExplanation();
        String action = textBundle.confirmDeleteAdvancedSettingsAction();
        return new ConfirmationMessage(title, explanation, action, textBundle.Cancel());
    }
}

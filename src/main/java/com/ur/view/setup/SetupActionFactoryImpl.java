/*
 * Builds a privilege-locked ShowScreenAction for a contributed setup panel definition. The panel's
 * client properties drive the result: "fullScreen" picks the external or internal flip manager,
 * "securityId" picks the restriction point whose privilege locks the action, and "helpId"
 * overrides the derived help id. setFlipManagers must be called before createContributedAction,
 * because the chosen manager is passed to the new action when it is created.
 */
package com.ur.view.setup;

import com.ur.polyscope.security.LockActionCreator;
import com.ur.polyscope.security.LockableRestrictedPoint;
import com.ur.polyscope.security.Privileges;
import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.InterceptableAction;
import com.ur.swing.ShowScreenAction;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.platform.ActionPanelDefinition;

import java.util.Locale;

import javax.inject.Inject;
import javax.swing.Action;

public class SetupActionFactoryImpl implements SetupActionFactory {


    protected final Privileges privilegeSite;
    protected final LockActionCreator actionForPrivilegeDecorator;

    /**
     * Set only through setFlipManagers; both stay null until then, and an action created earlier
     * is given a null manager.
     */
    protected FlipManager internal;
    protected FlipManager external;

    @Inject
    public SetupActionFactoryImpl(Privileges privilegeSite, LockActionCreator actionForPrivilegeDecorator) {
        this.privilegeSite = privilegeSite;
        this.actionForPrivilegeDecorator = actionForPrivilegeDecorator;
    }

    public void setFlipManagers(final FlipManager internal, final FlipManager external) {
        this.internal = internal;
        this.external = external;
    }

    /*
     * Creates a ShowScreenAction for the card panel of the given definition,
     * locked with the privilege of its restriction point
     */
    public ShowScreenAction createContributedAction(final ActionPanelDefinition actionPanelDefinition) {

        final Class<? extends CardPanel> cardPanelClass = actionPanelDefinition.getCardPanel().getClass();

        // Only a Boolean.TRUE property counts as full screen; a missing or non-Boolean value falls
        // back to the internal manager.
        final boolean isExternal = Boolean.TRUE.equals
                (actionPanelDefinition.getCardPanel().getClientProperty("fullScreen"));

        ShowScreenAction buttonAction =
                new ShowScreenActionImpl(cardPanelClass, isExternal ? external : internal, isExternal);
        buttonAction.putValue(Action.NAME, actionPanelDefinition.getTitle());
        buttonAction.putValue("InternalName", actionPanelDefinition.getActionName());
        buttonAction.putValue("HelpId", getHelpId(actionPanelDefinition));

        // The built action is cast to InterceptableAction for locking and the locked result back
        // to ShowScreenAction, so both casts must hold for the implementations in use.
        return (ShowScreenAction) actionForPrivilegeDecorator.lockWithPrivilege(
                (InterceptableAction) buttonAction, privilegeSite.getPrivilege(
                        getRestrictionPoint(actionPanelDefinition)));
    }

    private LockableRestrictedPoint getRestrictionPoint(ActionPanelDefinition actionPanelDefinition) {
        LockableRestrictedPoint restrictedPoint = LockableRestrictedPoint.SETTINGS_EXTENSIONS;
        Object securityId = actionPanelDefinition.getCardPanel().getClientProperty("securityId");
        // Any value that is not a LockableRestrictedPoint, including null, leaves the
        // SETTINGS_EXTENSIONS default.
        if (securityId instanceof LockableRestrictedPoint) {
            restrictedPoint = (LockableRestrictedPoint) securityId;
        }
        return restrictedPoint;
    }

    private String getHelpId(ActionPanelDefinition actionPanelDefinition) {
        String helpId;
        if (actionPanelDefinition.getCardPanel().getClientProperty("helpId") instanceof String) {
            helpId = (String) actionPanelDefinition.getCardPanel().getClientProperty("helpId");
        } else {
            // Derived ids lower-case the action name with a fixed English locale so the result
            // does not vary with the default locale, e.g. action name "Network" gives
            // "gui:network".
            helpId = "gui:" + actionPanelDefinition.getActionName().toLowerCase(Locale.ENGLISH);
        }
        return helpId;
    }
}

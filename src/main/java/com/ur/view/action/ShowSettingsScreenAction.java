/*
 * Single shared header popup-menu action that opens the SetupPanel screen in MainPanel through
 * DecoratedShowScreenAction. Each time the flip manager reports a selected card, the action is
 * enabled only if all card stacks are empty.
 */
package com.ur.view.action;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.resources.ImageResource;
import com.ur.swing.ActionDefinition;
import com.ur.swing.CardChangedListener;
import com.ur.swing.CardPanel;
import com.ur.swing.DecoratedShowScreenAction;
import com.ur.swing.extensible.ExtensionPoint;

import gui.main.MainPanel;
import gui.tools.LanguagePack;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Action;

@Singleton
@ExtensionPoint("SettingsAction")
public class ShowSettingsScreenAction extends DecoratedShowScreenAction {

	@Inject
	public ShowSettingsScreenAction(MainPanel mainPanel) {
		super(SetupPanel.class, mainPanel, true);
		initActionLookAndBehavior();
	}

	private void initActionLookAndBehavior() {
		// The label text is fetched once here, so it stays in the language that was active when
		// the action was built.
		putValue(Action.NAME, LanguagePack.getTextResource().tabSetup());

		putValue(Action.SMALL_ICON, ImageResource.settingsWhite());
		// The white icon is the normal one, and the black icon is stored under "SelectedSmallIcon"
		// for the selected state.
		putValue("SelectedSmallIcon", ImageResource.settingsBlack());
		putValue("Function", ActionDefinition.Function.POPUP_MENU_ITEM);
		putValue("InternalName", "settingsScreen.HeaderMenu");

		getFlipManager().addCardChangedListener(new CardChangedListener() {

			@Override
			public void cardSelected(Class<? extends CardPanel> panel) {
				setEnabled(getFlipManager().getSwitchSupport().isAllCardStacksEmpty());
			}

		});
	}
}

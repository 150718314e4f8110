package com.ur.swing;

import java.awt.event.ActionEvent;

/**
 * Shows the card of a class through a flip manager. An external screen is stacked over the card
 * shown, so it can navigate back to it; any other screen is switched to.
 */
public class ShowScreenActionImpl extends AbstractActionDefinition implements ShowScreenAction {

  private final Class<? extends CardPanel> cardClass;
  protected final FlipManager flipManager;
  private final boolean isExternal;

  public ShowScreenActionImpl(Class<? extends CardPanel> cardClass, FlipManager flipManager, boolean isExternal) {
    this.cardClass = cardClass;
    this.flipManager = flipManager;
    this.isExternal = isExternal;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (isExternal) {
      flipManager.stackCurrentCardAndSwitchTo(cardClass, null);
    } else {
      flipManager.switchTo(cardClass, null);
    }
  }
}

package com.ur.swing;

/**
 * Base of the show-screen actions that set their own name, icons and function and follow the card
 * changes of their flip manager.
 */
public abstract class DecoratedShowScreenAction extends ShowScreenActionImpl {

  protected DecoratedShowScreenAction(Class<? extends CardPanel> cardClass, FlipManager flipManager, boolean isExternal) {
    super(cardClass, flipManager, isExternal);
  }

  public FlipManager getFlipManager() {
    return flipManager;
  }
}

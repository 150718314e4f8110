package com.ur.swing;

/**
 * Shows one {@link CardPanel} at a time, picked by its class. A card can be stacked: the card left
 * is remembered with the object its exit returned, and navigateBack enters it again with that
 * object.
 */
public interface FlipManager {

  /**
   * Exits the card shown, shows the card of the class and enters it with the entry object.
   */
  void switchTo(Class<? extends CardPanel> cardClass, Object entryObject);

  /**
   * Like switchTo, but the card left is put on a stack to come back to.
   */
  void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass, Object entryObject);

  /**
   * Exits the card shown and enters the card last stacked again.
   */
  void navigateBack();

  CardPanel getCurrentCard();

  void addCardChangedListener(CardChangedListener listener);

  SwitchSupport getSwitchSupport();

  /**
   * The state of the stacks of stacked cards.
   */
  interface SwitchSupport {

    boolean isAllCardStacksEmpty();
  }
}

package com.ur.swing;

import javax.swing.JPanel;

/**
 * A screen shown by a {@link FlipManager}. enter is called with the entry object each time the
 * card is shown and exit each time it is left; exit returns the object to enter the card with when
 * it is shown again after a stack, by default the last entry object.
 */
public class CardPanel extends JPanel {

  /**
   * The manager that shows this card, set when the card is added to it.
   */
  protected FlipManager flipManager;

  private Object dataObject;

  public void enter(Object entryObject) {
    this.dataObject = entryObject;
  }

  public Object exit() {
    return dataObject;
  }

  public Object getDataObject() {
    return dataObject;
  }

  public void setFlipManager(FlipManager flipManager) {
    this.flipManager = flipManager;
  }

  /**
   * The card its flip manager shows now, or this card when no flip manager has been set.
   */
  public CardPanel getCurrentPanel() {
    return flipManager == null ? this : flipManager.getCurrentCard();
  }

  public void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass, Object entryObject) {
    flipManager.stackCurrentCardAndSwitchTo(cardClass, entryObject);
  }

  public void navigateBack() {
    flipManager.navigateBack();
  }
}

package com.ur.swing;

/**
 * Told by a {@link FlipManager} each time it shows a card.
 */
public interface CardChangedListener {

  void cardSelected(Class<? extends CardPanel> panel);
}

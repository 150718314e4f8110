package com.ur.swing.card;

import com.ur.swing.CardPanel;

/**
 * Something (such as a tree node) that names the card its screen is shown with.
 */
public interface GetCardClass {

  Class<? extends CardPanel> getCardClass();
}

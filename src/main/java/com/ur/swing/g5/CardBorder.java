package com.ur.swing.g5;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

/**
 * Border of a card on a G5 screen: a frame in the colour between cards with the card's title.
 */
public class CardBorder extends TitledBorder {

  public CardBorder(String title) {
    super(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(G5LookAndFeel.BETWEEN_CARD_COLOR, 2),
        BorderFactory.createEmptyBorder(4, 4, 4, 4)), title);
  }
}

/*
 * Shows a row of toggle tabs above a FlippablePanel holding the cards, one tab per card, keyed by
 * the card's class. A tab click calls switchTo for its card. A CardChangedListener on the panel
 * selects the matching tab whenever a card is shown, so the tabs follow navigation that did not
 * come from a click. The ButtonGroup keeps one tab selected.
 */
package com.ur.swing.flippable;

import com.ur.swing.CardChangedListener;
import com.ur.swing.CardPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A FlippablePanel with a row of tabs above it, one per card; a tab shows its card. Until a card
 * has been shown, entering the active child shows the first card.
 */
@SuppressWarnings("serial")
public class FlippableTabbedPanel extends JPanel {

  private final FlippablePanel cards = new FlippablePanel();
  private final JPanel tabs = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
  private final ButtonGroup tabGroup = new ButtonGroup();
  private final Map<Class<? extends CardPanel>, JToggleButton> tabButtons = new HashMap<Class<? extends CardPanel>, JToggleButton>();
  private Class<? extends CardPanel> firstCardClass;

  public FlippableTabbedPanel() {
    super(new BorderLayout());
    add(tabs, BorderLayout.NORTH);
    add(cards, BorderLayout.CENTER);
    cards.addCardChangedListener(new CardChangedListener() {
      @Override
      public void cardSelected(Class<? extends CardPanel> panel) {
        // Null for a class with no tab, which leaves the tab selection as it is.
        JToggleButton button = tabButtons.get(panel);
        if (button != null) {
          button.setSelected(true);
        }
      }
    });
  }

  /**
   * Stacking and navigating back in the cards are passed on to this card.
   */
  public void setCardParent(CardPanel cardParent) {
    cards.setCardParent(cardParent);
  }

  public void addCardPanel(final CardPanel card, String title) {
    cards.addCardPanel(card);
    // Only the first card added is kept, as the default for enterActiveChild.
    if (firstCardClass == null) {
      firstCardClass = card.getClass();
    }
    JToggleButton button = new JToggleButton(title);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        switchTo(card.getClass());
      }
    });
    tabGroup.add(button);
    tabs.add(button);
    tabButtons.put(card.getClass(), button);
  }

  public void switchTo(Class<? extends CardPanel> cardClass) {
    // Skipping the current card means clicking its own tab neither exits and re-enters it nor
    // clears the panel's stack.
    if (cards.getCurrentCard() == null || cards.getCurrentCard().getClass() != cardClass) {
      cards.switchTo(cardClass, null);
    }
  }

  public void enterActiveChild(Object entryObject) {
    // Before any card has been shown, the first card is switched to and entered with the entry
    // object; with no cards added, the call does nothing.
    if (cards.getCurrentCard() == null && firstCardClass != null) {
      cards.switchTo(firstCardClass, entryObject);
    } else {
      cards.enterActiveChild(entryObject);
    }
  }

  public Object exitActiveChild() {
    return cards.exitActiveChild();
  }
}

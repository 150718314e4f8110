package com.ur.swing.flippable;

import com.ur.swing.CardChangedListener;
import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;

import java.awt.CardLayout;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A panel that shows one of its cards at a time through a CardLayout. Cards are keyed by class.
 * Inside a card set with setCardParent, stacking and navigating back are passed on to that card,
 * so a stacked screen replaces the parent card and not just this panel.
 */
public class FlippablePanel extends JPanel implements FlipManager, FlipManager.SwitchSupport {

  private final CardLayout cardLayout = new CardLayout();
  private final Map<Class<? extends CardPanel>, CardPanel> cards = new HashMap<Class<? extends CardPanel>, CardPanel>();
  private final Deque<StackedCard> stack = new ArrayDeque<StackedCard>();
  private final List<CardChangedListener> listeners = new ArrayList<CardChangedListener>();
  private Class<? extends CardPanel> currentClass;
  private CardPanel cardParent;

  public FlippablePanel() {
    setLayout(cardLayout);
  }

  public void setCardParent(CardPanel cardParent) {
    this.cardParent = cardParent;
  }

  public void addCardPanel(CardPanel card) {
    addCardPanel(card.getClass(), card);
  }

  public void addCardPanel(Class<? extends CardPanel> cardClass, CardPanel card) {
    cards.put(cardClass, card);
    card.setFlipManager(this);
    add(card, cardClass.getName());
  }

  @Override
  public void switchTo(Class<? extends CardPanel> cardClass, Object entryObject) {
    if (currentClass != null) {
      getCurrentCard().exit();
    }
    stack.clear();
    show(cardClass, entryObject);
  }

  @Override
  public void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass, Object entryObject) {
    if (cardParent != null) {
      cardParent.stackCurrentCardAndSwitchTo(cardClass, entryObject);
      return;
    }
    stack.push(new StackedCard(currentClass, getCurrentCard().exit()));
    show(cardClass, entryObject);
  }

  @Override
  public void navigateBack() {
    if (cardParent != null) {
      cardParent.navigateBack();
      return;
    }
    getCurrentCard().exit();
    StackedCard previous = stack.pop();
    show(previous.cardClass, previous.entryObject);
  }

  /**
   * Enters the card shown, if any, without switching.
   */
  public void enterActiveChild(Object entryObject) {
    if (currentClass != null) {
      getCurrentCard().enter(entryObject);
    }
  }

  /**
   * Exits the card shown and returns what its exit returned, or null when no card is shown.
   */
  public Object exitActiveChild() {
    return currentClass == null ? null : getCurrentCard().exit();
  }

  @Override
  public CardPanel getCurrentCard() {
    return cards.get(currentClass);
  }

  @Override
  public void addCardChangedListener(CardChangedListener listener) {
    listeners.add(listener);
  }

  @Override
  public SwitchSupport getSwitchSupport() {
    return this;
  }

  @Override
  public boolean isAllCardStacksEmpty() {
    return stack.isEmpty();
  }

  private void show(Class<? extends CardPanel> cardClass, Object entryObject) {
    currentClass = cardClass;
    cardLayout.show(this, cardClass.getName());
    getCurrentCard().enter(entryObject);
    for (CardChangedListener each : listeners) {
      each.cardSelected(cardClass);
    }
  }

  /**
   * A card left by stackCurrentCardAndSwitchTo and the object to enter it with again.
   */
  private static class StackedCard {
    private final Class<? extends CardPanel> cardClass;
    private final Object entryObject;

    StackedCard(Class<? extends CardPanel> cardClass, Object entryObject) {
      this.cardClass = cardClass;
      this.entryObject = entryObject;
    }
  }
}

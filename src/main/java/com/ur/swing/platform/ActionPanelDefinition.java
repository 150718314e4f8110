package com.ur.swing.platform;

import com.ur.swing.CardPanel;

/**
 * A screen contributed to a menu: the card panel, its title and the internal action name.
 */
public interface ActionPanelDefinition {

  String getActionName();

  String getTitle();

  CardPanel getCardPanel();
}

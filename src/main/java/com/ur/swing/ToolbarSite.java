package com.ur.swing;

import java.awt.CardLayout;
import java.awt.Component;

import javax.inject.Singleton;
import javax.swing.JPanel;

/**
 * The place in the main window where the screen shown puts its tool panel. Panels are added once
 * by name; showCard shows one of them and clearToolPanels shows none, keeping them for later.
 */
@Singleton
@SuppressWarnings("serial")
public class ToolbarSite extends JPanel {

  private static final String NONE = "";

  private final CardLayout cardLayout = new CardLayout();

  public ToolbarSite() {
    setLayout(cardLayout);
    setOpaque(false);
    add(emptyPanel(), NONE);
  }

  public void addToolPanel(String name, Component toolPanel) {
    add(toolPanel, name);
  }

  public void showCard(String name) {
    cardLayout.show(this, name);
  }

  public void clearToolPanels() {
    cardLayout.show(this, NONE);
  }

  private static JPanel emptyPanel() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    return panel;
  }
}

/*
 * Builds the Settings screen as a card: a padded title at the top, the injected settings tab
 * filling the centre, and a right-aligned Close button at the bottom. The tab is held in a field
 * so that entering the card can pass the entry object on to it.
 */
package com.ur.polyscope.settings;

import com.ur.i18n.TextResource;
import com.ur.swing.CardPanel;

import gui.polyscope.setup.SettingsTab;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Settings screen: the settings tab under a title, and Close, which goes back to the screen the
 * settings were opened from.
 */
public class SetupPanel extends CardPanel {

  private final SettingsTab settingsTab;

  @Inject
  SetupPanel(SettingsTab settingsTab, TextResource textResource) {
    this.settingsTab = settingsTab;
    setLayout(new BorderLayout());
    JLabel title = new JLabel(textResource.tabSetup());
    // Ten pixels of empty space on each side keep the title off the panel edges.
    title.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    add(title, BorderLayout.NORTH);
    add(settingsTab, BorderLayout.CENTER);

    JButton close = new JButton(textResource.Close());
    close.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        navigateBack();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(close);
    add(buttons, BorderLayout.SOUTH);
  }

  @Override
  public void enter(Object entryObject) {
    super.enter(entryObject);
    // Runs after the card's own entry handling, so the tab receives the same entry object once the
    // card has processed it.
    settingsTab.enter(entryObject);
  }
}

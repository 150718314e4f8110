package com.ur.view.serialnumber;

import com.ur.swing.CardPanel;
import com.ur.swing.platform.ActionPanelDefinition;

import javax.inject.Inject;

/**
 * The robot setup (serial number) screen as a setup screen: shown full screen over the Installation
 * screen, which it goes back to on OK.
 */
public class RobotSetupPanelDefinition implements ActionPanelDefinition {

  private final SerialNumberScreen screen;

  @Inject
  public RobotSetupPanelDefinition(SerialNumberScreen screen) {
    this.screen = screen;
    screen.putClientProperty("fullScreen", Boolean.TRUE);
  }

  @Override
  public String getActionName() {
    return "RobotSetup";
  }

  @Override
  public String getTitle() {
    return "Robot Setup";
  }

  @Override
  public CardPanel getCardPanel() {
    return screen;
  }
}

package com.ur.swing.wizard;

/**
 * Wizard screen in the G3 look: the plain buttons of the base wizard.
 */
public abstract class G3WizardCardPanel extends WizardCardPanel {

  protected G3WizardCardPanel(String title) {
    super(title);
  }
}

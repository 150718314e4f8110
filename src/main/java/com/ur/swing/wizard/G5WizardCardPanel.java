package com.ur.swing.wizard;

import com.ur.resources.ImageResource;
import com.ur.swing.g5.G5LookAndFeel;

/**
 * Wizard screen in the G5 look: a grey background and OK and Cancel buttons with icons.
 */
public abstract class G5WizardCardPanel extends WizardCardPanel {

  protected G5WizardCardPanel(String title) {
    super(title);
    setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);
    finishButton.setIcon(ImageResource.gtkOk());
    cancelButton.setIcon(ImageResource.gtkCancel());
  }
}

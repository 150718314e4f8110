package com.ur.view.geometric.feature;

import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;

import java.awt.BorderLayout;

import javax.inject.Inject;

/**
 * The G3 plane teach wizard as a card of the screen that opens it: entered with the wizard's
 * callback, and going back to that screen when the wizard is done.
 */
public class G3PlaneTeachWizardPanelWrapper extends CardPanel {

  private final G3PlaneTeachWizardCardPanel wizard;

  @Inject
  public G3PlaneTeachWizardPanelWrapper(G3PlaneTeachWizardCardPanel wizard) {
    this.wizard = wizard;
    setLayout(new BorderLayout());
    add(wizard, BorderLayout.CENTER);
  }

  @Override
  public void setFlipManager(FlipManager flipManager) {
    super.setFlipManager(flipManager);
    wizard.setFlipManager(flipManager);
  }

  @Override
  public void enter(Object entryObject) {
    wizard.enter(entryObject);
  }

  @Override
  public Object exit() {
    return wizard.exit();
  }
}

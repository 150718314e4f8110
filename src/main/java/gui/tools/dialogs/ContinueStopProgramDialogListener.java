package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * Listener of a message shown while a program runs: OK continues the program, anything else stops
 * it. Does nothing unless its methods are overridden.
 */
public class ContinueStopProgramDialogListener implements DialogButtonListener {

  @Override
  public void buttonClicked(DialogReturnValue returnValue) {
    if (returnValue == DialogReturnValue.OK) {
      onContinueClicked();
    } else {
      onStopClicked();
    }
  }

  public void onContinueClicked() {
  }

  public void onStopClicked() {
  }
}

package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * Listener of a dialog that can only be closed. Does nothing unless onCloseClicked is overridden.
 */
public class CloseDialogListener implements DialogButtonListener {

  @Override
  public void buttonClicked(DialogReturnValue returnValue) {
    onCloseClicked();
  }

  public void onCloseClicked() {
  }
}

package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * Listener of a dialog with OK and Cancel buttons: OK is the OK answer, anything else cancels.
 * Does nothing unless its methods are overridden.
 */
public class OkCancelDialogListener implements DialogButtonListener {

  @Override
  public void buttonClicked(DialogReturnValue returnValue) {
    if (returnValue == DialogReturnValue.OK) {
      onOkClicked();
    } else {
      onCancelClicked();
    }
  }

  public void onOkClicked() {
  }

  public void onCancelClicked() {
  }
}

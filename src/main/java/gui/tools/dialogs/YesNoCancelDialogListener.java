package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * Listener of a dialog with Yes, No and Cancel buttons; any answer but yes or no cancels. Does
 * nothing unless its methods are overridden.
 */
public class YesNoCancelDialogListener implements DialogButtonListener {

  @Override
  public void buttonClicked(DialogReturnValue returnValue) {
    if (returnValue == DialogReturnValue.YES) {
      onYesClicked();
    } else if (returnValue == DialogReturnValue.NO) {
      onNoClicked();
    } else {
      onCancelClicked();
    }
  }

  public void onYesClicked() {
  }

  public void onNoClicked() {
  }

  public void onCancelClicked() {
  }
}

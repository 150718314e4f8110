package com.ur.swing.dialog;

/**
 * Listener of a confirmation dialog: confirm is the OK answer, anything else cancels. Does nothing
 * unless its methods are overridden.
 */
public class ConfirmationDialogListener implements DialogButtonListener {

  @Override
  public void buttonClicked(DialogReturnValue returnValue) {
    if (returnValue == DialogReturnValue.OK) {
      onConfirmClicked();
    } else {
      onCancelClicked();
    }
  }

  public void onConfirmClicked() {
  }

  public void onCancelClicked() {
  }
}

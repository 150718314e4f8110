package com.ur.swing.dialog;

/**
 * Listener of a dialog with an OK button. Does nothing unless onOkClicked is overridden.
 */
public class OkDialogListener implements DialogButtonListener {

  @Override
  public void buttonClicked(DialogReturnValue returnValue) {
    if (returnValue == DialogReturnValue.OK) {
      onOkClicked();
    }
  }

  public void onOkClicked() {
  }
}

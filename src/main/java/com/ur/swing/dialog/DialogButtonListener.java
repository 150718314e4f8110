package com.ur.swing.dialog;

/**
 * Told which button closed a dialog.
 */
public interface DialogButtonListener {

  void buttonClicked(DialogReturnValue returnValue);
}

package com.ur.swing.dialog;

/**
 * Shows confirmation dialogs.
 */
public interface ConfirmationDialogCreator {

  /**
   * The listener may be null.
   */
  void showConfirmationDialog(ConfirmationMessage confirmationMessage,
                              ConfirmationDialogListener dialogListener);
}

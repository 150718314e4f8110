package com.ur.swing.dialog;

/**
 * Shows error dialogs.
 */
public interface ErrorDialogCreator {

  /**
   * The listener may be null.
   */
  void showErrorDialog(ErrorMessage errorMessage, OkDialogListener dialogListener);
}

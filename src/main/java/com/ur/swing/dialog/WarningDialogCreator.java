package com.ur.swing.dialog;

/**
 * Shows warning dialogs.
 */
public interface WarningDialogCreator {

  /**
   * The listener may be null.
   */
  void showWarningDialog(DialogMessage warningMessage, OkDialogListener dialogListener);
}

package com.ur.swing.dialog;

/**
 * Shows message dialogs of a given kind.
 */
public interface MessageDialogCreator {

  /**
   * The listener may be null.
   */
  void showMessageDialog(DialogMessage dialogMessage, MessageDialogType messageDialogType,
                         OkDialogListener dialogListener);
}

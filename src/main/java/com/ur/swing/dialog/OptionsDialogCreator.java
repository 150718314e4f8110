package com.ur.swing.dialog;

/**
 * Shows dialogs offering the two options of a message and cancel.
 */
public interface OptionsDialogCreator {

  /**
   * The listener is told YES for the first option, NO for the second and CANCEL for cancel. It may
   * be null.
   */
  void showOptionsDialog(OptionMessage optionMessage, DialogButtonListener dialogListener);
}

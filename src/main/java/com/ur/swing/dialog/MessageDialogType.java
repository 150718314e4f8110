package com.ur.swing.dialog;

/**
 * The kind of a message dialog, which picks its icon.
 */
public enum MessageDialogType {
  MESSAGE,
  WARNING,
  ERROR
}

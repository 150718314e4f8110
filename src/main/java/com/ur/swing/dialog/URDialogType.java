package com.ur.swing.dialog;

/**
 * The kind of content a {@link URDialogPanel} holds.
 */
public enum URDialogType {
  MESSAGE,
  CONFIRM,
  EXCEPTION,
  SAFETY_MODE
}

package com.ur.swing.dialog;

/**
 * The button a dialog was closed with.
 */
public enum DialogReturnValue {
  OK,
  CANCEL,
  YES,
  NO,
  CLOSE
}

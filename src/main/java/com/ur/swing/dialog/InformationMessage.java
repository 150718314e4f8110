package com.ur.swing.dialog;

/**
 * A message that informs the user.
 */
public class InformationMessage extends DialogMessage {

  public InformationMessage(String title, String message) {
    super(title, message);
  }
}

package com.ur.swing;

import javax.swing.JTextField;

/**
 * The program's one-line text entry field; the owner reads its text when it fires its action.
 */
public class InputField extends JTextField {

  public InputField() {
  }
}

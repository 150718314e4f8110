package com.ur.swing.dialog;

import javax.swing.Icon;

/**
 * A message that offers two options, shown with its icon.
 */
public abstract class OptionMessage extends DialogMessage {

  public OptionMessage(String title, String message) {
    super(title, message);
  }

  public abstract Icon getIcon();

  public abstract String getOption1();

  public abstract String getOption2();
}

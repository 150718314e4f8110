package com.ur.swing.help;

/**
 * Told when the help icon is clicked to enter help mode.
 */
public interface HelpIconListener {

  void onClick();
}

package com.ur.swing.help;

import javax.swing.JComponent;

/**
 * Ties a component to the help page shown when it is clicked in help mode.
 */
public interface HelpIdAssigner {

  void assignHelpId(JComponent component, String helpId);
}

package com.ur.swing.help;

import javax.swing.JComponent;

/**
 * A HelpIdAssigner that can also move a help id to a replacing component and tell of clicks on the
 * help icon.
 */
public interface HelpIdAssignerExt extends HelpIdAssigner {

  void updateHelpId(JComponent oldComponent, JComponent newComponent, String id);

  void addIconClickedListener(HelpIconListener helpIconListener);

  void removeIconClickedListener(HelpIconListener helpIconListener);
}

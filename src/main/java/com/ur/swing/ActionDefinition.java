package com.ur.swing;

import javax.swing.Action;

/**
 * A Swing Action that also tells, under the "Function" key, where the program shows it. Further
 * keys used with it: "InternalName" (the component name), "SelectedSmallIcon" (the icon while
 * selected) and "HelpId".
 */
public interface ActionDefinition extends Action {

  /**
   * The place or role of an action, stored under the "Function" key.
   */
  enum Function {
    PRIMARY,
    TOOLBAR,
    POPUP_MENU_ITEM
  }
}

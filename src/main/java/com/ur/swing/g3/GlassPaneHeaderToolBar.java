package com.ur.swing.g3;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The row of header tools of the G3 window, such as the help icon, that sits above the screens.
 */
public final class GlassPaneHeaderToolBar {

  private static final JPanel TOOL_BAR = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

  private GlassPaneHeaderToolBar() {
  }

  public static void addToToolBar(Component component) {
    TOOL_BAR.add(component);
  }

  /**
   * The panel that holds the tools, for the window's header to place.
   */
  public static JPanel getToolBar() {
    return TOOL_BAR;
  }
}

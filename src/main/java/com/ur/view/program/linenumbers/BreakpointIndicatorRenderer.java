/*
 * Draws a red line on each program tree row whose node has a breakpoint in the current breakpoint
 * model. Other rows get an empty border of the same widths, so rows keep the same size whether or
 * not they are marked.
 */
package com.ur.view.program.linenumbers;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.swing.extensible.PostTreeCellRenderer;

import gui.program.position.WaypointNode;
import gui.program.until.UntilNode;

import java.awt.Color;
import java.awt.Component;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;

public class BreakpointIndicatorRenderer implements PostTreeCellRenderer {

  /**
   * Shared throwaway label. When the component is not a JLabel, the border is set on this label
   * instead, and the component is returned untouched.
   */
  private static final JLabel DUMMY_LABEL = new JLabel();

  private final CurrentBreakPointModelProvider breakPointModelProvider;

  @Inject
  public BreakpointIndicatorRenderer(final CurrentBreakPointModelProvider breakPointModelProvider) {
    this.breakPointModelProvider = breakPointModelProvider;
  }

  @Override
  public Component getTreeCellRendererComponent(
      Component component,
      JTree jTree,
      Object programNode,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasfocus
  ) {
    JLabel renderer = getRendererAsJLabel(component);

    AbstractProgramNode node = (AbstractProgramNode) programNode;
    int topMargin = (programNode instanceof UntilNode || programNode instanceof WaypointNode) ? 2 : 0;
    int bottomMargin  = (programNode instanceof UntilNode || programNode instanceof WaypointNode) ? 0 : 2;
    if (breakPointModelProvider.getCurrentBreakPointModel().hasBreakpoint(node.getId())) {
      // bottomMargin is passed as the top width and topMargin as the bottom width. So UntilNode
      // and WaypointNode get a 2-pixel line at the bottom, and all other nodes get it at the top.
      renderer.setBorder(BorderFactory.createMatteBorder(
          bottomMargin,
          0,
          topMargin,
          0,
          Color.RED
      ));
    } else {
      renderer.setBorder(BorderFactory.createEmptyBorder(bottomMargin, 0, topMargin, 0));
    }
    return component;
  }

  private JLabel getRendererAsJLabel(Component component) {
    return component instanceof JLabel
        ? (JLabel) component
        : DUMMY_LABEL;
  }
}

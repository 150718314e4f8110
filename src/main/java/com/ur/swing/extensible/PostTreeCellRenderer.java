package com.ur.swing.extensible;

import java.awt.Component;

import javax.swing.JTree;

/**
 * Adjusts a tree cell after the tree's own renderer has drawn it, e.g. with a border; returns the
 * component to show.
 */
public interface PostTreeCellRenderer {

  Component getTreeCellRendererComponent(Component component, JTree tree, Object value,
                                         boolean selected, boolean expanded, boolean leaf,
                                         int row, boolean hasFocus);
}

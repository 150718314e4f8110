package gui.tree;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The panel beside a tree panel's tree, where the screen puts what belongs to the selected node.
 */
public class SidePlaceholders {

  private final JPanel rightPlaceholder = new JPanel(new BorderLayout());

  public SidePlaceholders() {
    rightPlaceholder.setOpaque(false);
  }

  public JPanel getRightPlaceholder() {
    return rightPlaceholder;
  }
}

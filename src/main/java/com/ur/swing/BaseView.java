package com.ur.swing;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A view with a content area and a footer below it. Setting either replaces what was there.
 */
public class BaseView extends JPanel {

  private JComponent content;
  private JComponent footer;

  public BaseView() {
    super(new BorderLayout());
  }

  public void setContent(JComponent content) {
    replace(this.content, content, BorderLayout.CENTER);
    this.content = content;
  }

  public void setFooter(JComponent footer) {
    replace(this.footer, footer, BorderLayout.SOUTH);
    this.footer = footer;
  }

  private void replace(JComponent old, JComponent component, String place) {
    if (old != null) {
      remove(old);
    }
    add(component, place);
    revalidate();
    repaint();
  }
}

package com.ur.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Lets a finger drag scroll the component inside its scroll pane, as on a touch screen. Creating it
 * installs it on the component.
 */
public class URFingerDragScrollMouseListener extends MouseAdapter {

  private final Component component;
  private Point pressedAt;

  /**
   * Only a JComponent scrolls; on any other component the listener does nothing.
   */
  public URFingerDragScrollMouseListener(Component component) {
    this.component = component;
    component.addMouseListener(this);
    component.addMouseMotionListener(this);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    pressedAt = e.getLocationOnScreen();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (pressedAt == null || !(component instanceof JComponent)) {
      return;
    }
    Point now = e.getLocationOnScreen();
    Rectangle visible = ((JComponent) component).getVisibleRect();
    visible.translate(pressedAt.x - now.x, pressedAt.y - now.y);
    ((JComponent) component).scrollRectToVisible(visible);
    pressedAt = now;
  }
}

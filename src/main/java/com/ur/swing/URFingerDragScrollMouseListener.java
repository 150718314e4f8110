package com.ur.swing;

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

  private final JComponent component;
  private Point pressedAt;

  public URFingerDragScrollMouseListener(JComponent component) {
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
    if (pressedAt == null) {
      return;
    }
    Point now = e.getLocationOnScreen();
    Rectangle visible = component.getVisibleRect();
    visible.translate(pressedAt.x - now.x, pressedAt.y - now.y);
    component.scrollRectToVisible(visible);
    pressedAt = now;
  }
}

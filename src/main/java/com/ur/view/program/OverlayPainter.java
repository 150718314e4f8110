package com.ur.view.program;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Draws over the program tree panel and gets first pick of the clicks on the tree.
 */
public interface OverlayPainter {

  void paintOverlay(Graphics g);

  /**
   * Returns true when the overlay consumed the click.
   */
  boolean processMouseClickEvent(MouseEvent e);
}

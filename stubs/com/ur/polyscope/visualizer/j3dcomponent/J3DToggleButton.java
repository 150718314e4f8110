/*
 * Stand-in for the 3D renderer: a toggle button on a 3D view that keeps its state and draws nothing.
 */
package com.ur.polyscope.visualizer.j3dcomponent;

import java.awt.Image;

/**
 * A two-state button drawn on top of a 3D view with a text and an image; a click on it flips its
 * toggled state. Stand-in: keeps the toggled state only, as the stand-in canvas draws no buttons.
 */
public class J3DToggleButton implements J3DComponent {

  private boolean toggled;

  public J3DToggleButton(String text, Image image, int width, int height) {
  }

  /**
   * Places the button's top left corner, in pixels of the 3D view.
   */
  public void setLocation(int x, int y) {
  }

  public boolean isToggled() {
    return toggled;
  }

  public void setToggled(boolean toggled) {
    this.toggled = toggled;
  }
}

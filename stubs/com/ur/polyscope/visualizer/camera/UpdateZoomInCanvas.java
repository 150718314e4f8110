/*
 * Stand-in for the 3D renderer: applies no zoom.
 */
package com.ur.polyscope.visualizer.camera;

/**
 * Applies the zoom state to the view, once per frame.
 */
public class UpdateZoomInCanvas implements Runnable {

  public UpdateZoomInCanvas(ViewBehaviorWrapper viewBehavior) {
  }

  @Override
  public void run() {
  }
}

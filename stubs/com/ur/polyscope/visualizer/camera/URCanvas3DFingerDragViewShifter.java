/*
 * Stand-in for the 3D renderer: does not move the view.
 */
package com.ur.polyscope.visualizer.camera;

import com.ur.polyscope.visualizer.RobotCanvas3D;

/**
 * Turns and moves the view of a 3D canvas when a finger drags on it.
 */
public class URCanvas3DFingerDragViewShifter {

  public URCanvas3DFingerDragViewShifter(RobotCanvas3D canvas) {
  }
}

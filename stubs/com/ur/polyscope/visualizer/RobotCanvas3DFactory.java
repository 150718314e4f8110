/*
 * Stand-in for the 3D renderer: builds the stand-in canvas.
 */
package com.ur.polyscope.visualizer;

/**
 * Builds 3D robot views.
 */
public class RobotCanvas3DFactory {

  public RobotCanvas3D buildMetalRobot() {
    return new RobotCanvas3D();
  }
}

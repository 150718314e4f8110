/*
 * Stand-in for the 3D renderer: draws no zoom controls.
 */
package com.ur.polyscope.visualizer.camera;

import com.ur.polyscope.visualizer.j3dcomponent.J3DComponent;

import java.awt.Component;

/**
 * The zoom buttons drawn on a 3D view.
 */
public class ZoomRenderer implements J3DComponent {

  public ZoomRenderer(Component canvas, ViewBehaviorWrapper viewBehavior) {
  }
}

/*
 * Stand-in for the 3D renderer: holds no view state.
 */
package com.ur.polyscope.visualizer.camera;

import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;

/**
 * The zoom and pan state of a 3D view, shared by its zoom controls.
 */
public class ViewBehaviorWrapper {

  public ViewBehaviorWrapper(FeaturesLookup featuresLookup) {
  }
}

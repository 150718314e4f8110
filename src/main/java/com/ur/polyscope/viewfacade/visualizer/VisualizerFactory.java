package com.ur.polyscope.viewfacade.visualizer;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import java.awt.Component;

/**
 * Makes 3D robot views for screens that only place them and tell them what to show.
 */
public interface VisualizerFactory {

  /**
   * A new view of the robot, hidden until it is shown.
   */
  Component createCanvas();

  void setDebugName(Component canvas, String debugName);

  /**
   * Shows the robot of the view with the given joint positions.
   */
  void showRobotAt(Component canvas, JointPositionVector jointPositions);

  /**
   * Shows the axes of the feature in the view, in place of the features shown before.
   */
  void showFeature(Component canvas, GeomFeature feature);
}

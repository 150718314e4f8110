/*
 * Stand-in for the 3D renderer: shows no elements.
 */
package com.ur.polyscope.visualizer;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.BranchGroup;

/**
 * Shows installation elements, such as safety planes, in a 3D view and how close the tool is to
 * them.
 */
public interface ElementsVisualizer {

  void initialize();

  /**
   * The scene node holding the elements, to add to a canvas.
   */
  BranchGroup getElementNode();

  void clearVisualization();

  void displayProximity(Pose6d tool);

  /**
   * All element visualizers as one. Stand-in: shows nothing and has no scene node (null), so no
   * 3D scene is set up.
   */
  class ElementsVisualizerAggregator implements ElementsVisualizer {

    @Override
    public void initialize() {
    }

    @Override
    public BranchGroup getElementNode() {
      return null;
    }

    @Override
    public void clearVisualization() {
    }

    @Override
    public void displayProximity(Pose6d tool) {
    }
  }
}

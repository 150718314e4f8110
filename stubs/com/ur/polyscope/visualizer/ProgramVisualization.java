/*
 * Stand-in for the 3D renderer: draws no program, path or axes.
 */
package com.ur.polyscope.visualizer;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramRootNode;

import java.util.HashMap;
import java.util.Map;

import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.swing.tree.TreeNode;

/**
 * Draws a program's waypoints and paths, obstacles and feature axes in a 3D canvas. Stand-in:
 * draws nothing.
 */
public class ProgramVisualization {

  /**
   * The program node each drawn shape stands for, so a picked shape selects its node. Stand-in:
   * empty, as nothing is drawn.
   */
  public final Map<Node, AbstractProgramNode> shapeToProgramNodeMap = new HashMap<Node, AbstractProgramNode>();

  public ProgramVisualization(RobotCanvas3D canvas) {
  }

  public void updateProgramVisualization(VisualizerProgramRootNode programRootNode, VisualizerMotionData motionData) {
  }

  /**
   * Redraws the path through the given program node.
   */
  public void updatePathVisualisation(TreeNode node, VisualizerMotionData motionData) {
  }

  public void clearVisualization() {
  }

  public void setObstaclesVisibleState(boolean visible) {
  }

  public void setPointsVisibleState(boolean visible) {
  }

  public void setPathsVisibleState(boolean visible) {
  }

  public void setCoordinateSystemsVisibleState(boolean visible) {
  }

  public void showTransformCoordinateSystemForFeature(GeomFeature feature) {
  }

  public void hideTransformCoordinateSystemForFeature(GeomFeature feature) {
  }

  /**
   * Places the camera of the canvas.
   */
  public void setViewTransform(Transform3D cameraTransform) {
  }
}

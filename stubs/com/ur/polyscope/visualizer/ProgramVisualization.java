/*
 * Stand-in for the 3D renderer: puts a program's waypoints and paths on the stand-in canvas.
 */
package com.ur.polyscope.visualizer;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.IMotionDefiningNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramRootNode;

import gui.program.Motion;

import java.util.HashMap;
import java.util.Map;

import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.swing.tree.TreeNode;
import javax.vecmath.Point3d;

/**
 * Draws a program's waypoints and paths, obstacles and feature axes in a 3D canvas. Stand-in: draws
 * the paths of the motions the motion data holds for the program's move nodes, and a point at each
 * end of them, a shape standing for the waypoint there; obstacles and axes are not drawn.
 */
public class ProgramVisualization {

  /**
   * The program node each drawn shape stands for, so a picked shape selects its node.
   */
  public final Map<Node, AbstractProgramNode> shapeToProgramNodeMap = new HashMap<Node, AbstractProgramNode>();
  private final Map<AbstractProgramNode, Node> shapes = new HashMap<AbstractProgramNode, Node>();
  private final RobotCanvas3D canvas;
  private TreeNode programRootNode;

  public ProgramVisualization(RobotCanvas3D canvas) {
    this.canvas = canvas;
  }

  public void updateProgramVisualization(VisualizerProgramRootNode programRootNode, VisualizerMotionData motionData) {
    this.programRootNode = (TreeNode) programRootNode;
    clearVisualization();
    if (programRootNode != null) {
      draw(this.programRootNode, motionData);
    }
  }

  private void draw(TreeNode node, VisualizerMotionData motionData) {
    if (node instanceof IMotionDefiningNode) {
      for (Motion each : motionData.getMotions((IMotionDefiningNode) node)) {
        Point3d[] path = each.getPath();
        if (path.length > 0) {
          canvas.paths.add(path);
          canvas.points.put(shape(each.getFromPositionNode()), path[0]);
          canvas.points.put(shape(each.getToPositionNode()), path[path.length - 1]);
        }
      }
    }
    for (int i = 0; i < node.getChildCount(); i++) {
      draw(node.getChildAt(i), motionData);
    }
  }

  private Node shape(AbstractProgramNode programNode) {
    Node shape = shapes.get(programNode);
    if (shape == null) {
      shape = new Shape3D();
      shapes.put(programNode, shape);
    }
    shapeToProgramNodeMap.put(shape, programNode);
    return shape;
  }

  /**
   * Redraws the paths of the program last drawn, through the given program node among them.
   */
  public void updatePathVisualisation(TreeNode node, VisualizerMotionData motionData) {
    if (programRootNode != null) {
      clearVisualization();
      draw(programRootNode, motionData);
    }
  }

  public void clearVisualization() {
    canvas.points.clear();
    canvas.paths.clear();
    shapeToProgramNodeMap.clear();
  }

  public void setObstaclesVisibleState(boolean visible) {
  }

  public void setPointsVisibleState(boolean visible) {
    canvas.pointsVisible = visible;
  }

  public void setPathsVisibleState(boolean visible) {
    canvas.pathsVisible = visible;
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
    canvas.setViewTransform(cameraTransform);
  }
}

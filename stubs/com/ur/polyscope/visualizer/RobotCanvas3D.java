/*
 * Stand-in for the 3D renderer: a grey panel that draws no robot.
 */
package com.ur.polyscope.visualizer;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.j3dcomponent.J3DComponent;

import java.awt.Color;
import java.awt.Component;

import javax.media.j3d.BranchGroup;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The 3D view of the robot. Stand-in: a grey panel that starts hidden; queued runnables run on the
 * event thread and the scene calls do nothing.
 */
public class RobotCanvas3D {

  private final JPanel panel = new JPanel();

  public RobotCanvas3D() {
    panel.setBackground(Color.GRAY);
    panel.setVisible(false);
  }

  public Component getComponent() {
    return panel;
  }

  public void setVisible(boolean visible) {
    panel.setVisible(visible);
  }

  /**
   * Runs the runnable once, later, on the event thread.
   */
  public void addQueue(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  public void setDebugName(String debugName) {
    panel.setName(debugName);
  }

  /**
   * How long, in seconds, the view takes to follow a change of the robot's pose.
   */
  public void setTransitionTime(float seconds) {
  }

  public void setJointAngleVector(JointPositionVector jointAngles) {
  }

  public void updateTCP(Pose6d tcp) {
  }

  public void addJ3DComponent(J3DComponent component) {
  }

  public void addNodeToScene(BranchGroup node) {
  }

  /**
   * Would run the runnable before every frame; the stand-in draws no frames, so it never runs.
   */
  public void alwaysRun(Runnable runnable) {
  }
}

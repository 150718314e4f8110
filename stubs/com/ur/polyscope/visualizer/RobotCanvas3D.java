/*
 * Stand-in for the 3D renderer: a grey panel that draws no robot.
 */
package com.ur.polyscope.visualizer;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.j3dcomponent.J3DComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.PickInfo;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The 3D view of the robot. Stand-in: a grey panel that starts hidden; queued runnables run on the
 * event thread and the scene calls do nothing.
 */
public class RobotCanvas3D {

  private final JPanel panel = new JPanel();
  private final AtomicInteger runnablesQueued = new AtomicInteger();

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
  public void addQueue(final Runnable runnable) {
    runnablesQueued.incrementAndGet();
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          runnable.run();
        } finally {
          runnablesQueued.decrementAndGet();
        }
      }
    });
  }

  /**
   * True while a runnable given to addQueue has not finished running.
   */
  public boolean hasRunnablesQueued() {
    return runnablesQueued.get() > 0;
  }

  /**
   * The shape nearest the viewer under the mouse. Stand-in: the scene has no shapes, so null.
   */
  public PickInfo pickClosest(MouseEvent event) {
    return null;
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

  /**
   * Shows or hides the robot.
   */
  public void setRobotAttached(boolean attached) {
  }

  /**
   * Shows or hides the shadow robot, a see-through robot at another pose such as a waypoint's.
   */
  public void setShadowRobotAttached(boolean attached) {
  }

  public void setShadowRobotJointAngleVector(JointPositionVector jointAngles) {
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

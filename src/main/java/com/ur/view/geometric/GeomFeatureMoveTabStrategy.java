/*
 * Move-tab strategy for GeomPoseNode targets. useStrategy accepts only that type, and onEnter
 * hides target positions and shows the OK/Cancel panel. setPosition writes the robot's target
 * joints, tool pose and TCP offset into the node, then signals an environment change. It provides
 * no 3D component and no shadow joint vector.
 */
package com.ur.view.geometric;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.JointPaintStrategy;
import com.ur.move.MoveTabPanel;
import com.ur.move.MoveTabPointStrategy;
import com.ur.polyscope.visualizer.j3dcomponent.J3DComponent;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

public class GeomFeatureMoveTabStrategy implements MoveTabPointStrategy {
  @Override
  public boolean useStrategy(Object node) {
    return node instanceof GeomPoseNode;
  }

  public boolean hasVisualComponent() {
    return false;
  }

  public J3DComponent getComponent() {
    return null;
  }

  public void setPosition(Object node, RobotState robotState) {
    // The cast relies on useStrategy having accepted the node; any other type throws
    // ClassCastException.
    GeomPoseNode geomPoseNode = (GeomPoseNode) node;
    geomPoseNode.setPosition(robotState.targetJointPosition, robotState.tool);
    geomPoseNode.setTcpOffset(robotState.tcpOffset);
    geomPoseNode.environmentChange();
  }

  public JointPositionVector getShadowJPV(Object node) {
    return null;
  }

  public void onEnter(Object node, JointPaintStrategy jointPaintStrategy, MoveTabPanel moveTabPanel) {
    jointPaintStrategy.hideTargetPositions();
    moveTabPanel.showOkCancelPanel();
  }

  public void onExit() {}
}

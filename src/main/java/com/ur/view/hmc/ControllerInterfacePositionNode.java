package com.ur.view.hmc;

import com.ur.monitor.model.JointPositionVector;

/**
 * A waypoint as the controller's path calculations see it.
 */
public interface ControllerInterfacePositionNode {

  JointPositionVector getJointPositionVector();

  double getBlendRadius();
}

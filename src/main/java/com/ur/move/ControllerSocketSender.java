package com.ur.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.hmc.HMC;

/**
 * The controller link as motion code uses it: the script sender's calls, and inverse kinematics
 * computed by the controller.
 */
public class ControllerSocketSender extends com.ur.view.hmc.ControllerSocketSender {

  private ControllerSocketSender() {
  }

  /**
   * The joints that bring the tool to the pose, nearest to near_jpv; null when there are none.
   */
  public static JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector near_jpv) {
    return new HMC().getInverseKinematics(pose, near_jpv);
  }
}

package com.ur.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

/**
 * Forward and inverse kinematics of the arm.
 */
public interface KinematicsController {

  Pose6d getTCPPose(JointPositionVector jointPositions);

  /**
   * Returns null when no solution is found.
   */
  JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector near_jpv);
}

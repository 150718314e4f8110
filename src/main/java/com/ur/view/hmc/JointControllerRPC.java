package com.ur.view.hmc;

import com.ur.monitor.model.JointPositionVector;

/**
 * Joint positions of the real and the simulated robot, and the switch to the real one.
 */
public interface JointControllerRPC {

  JointPositionVector getRealJointPositions();

  JointPositionVector getSimJointPositions();

  void setRealRobotBlocking();
}

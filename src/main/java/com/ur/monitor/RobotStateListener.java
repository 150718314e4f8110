package com.ur.monitor;

/**
 * Told about each robot state the controller sends, through EventNotificationService.
 */
public interface RobotStateListener {

  void updateRobotState(RobotState robotState);
}

package com.ur.log.logentry.robotmessage;

/**
 * Told about each robot message, through EventNotificationService.
 */
public interface RobotMessageListener {

  void handleRobotMessage(RobotMessage robotMessage);
}

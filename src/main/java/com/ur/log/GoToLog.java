package com.ur.log;

import com.ur.log.logentry.robotmessage.RobotMessage;

/**
 * Shows the log at a message.
 */
public interface GoToLog {

  boolean canGoTo();

  void goTo(RobotMessage robotMessage);
}

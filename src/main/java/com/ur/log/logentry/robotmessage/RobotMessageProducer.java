/*
 * Builds RobotMessage objects for text the program itself reports, stamps them with the GUI source
 * and the current time, and sends them to every RobotMessageListener before handing them back to
 * the caller.
 */
package com.ur.log.logentry.robotmessage;

import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.errorcodes.MessageSource;
import com.ur.view.constants.errorcodes.ReportLevel;

/**
 * Makes text messages of the program's own and tells the subscribers.
 */
public class RobotMessageProducer {

  public RobotMessage generateAndNotify(String text) {
    // Plain text goes out at INFO level.
    return generateTextAndNotify(ReportLevel.INFO, text);
  }

  public RobotMessage generateTextAndNotify(ReportLevel reportLevel, String text) {
    RobotMessage robotMessage = new RobotMessage();
    robotMessage.message = text;
    robotMessage.type = RobotMessageType.TEXT;
    robotMessage.source = MessageSource.GUI;
    robotMessage.reportLevel = reportLevel;
    robotMessage.timestamp = System.currentTimeMillis();
    robotMessage.notifyAllSubscribers();
    return robotMessage;
  }
}

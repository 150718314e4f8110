package com.ur.log.logentry.robotmessage;

/**
 * A message from the robot controller or the program itself, as shown in the log and in dialogs.
 */
public class RobotMessage {

  public String message;

  private Object attachment;

  /**
   * The report attached to the message, or null.
   */
  public Object getAttachment() {
    return attachment;
  }

  /**
   * The message's text.
   */
  public String getStringForMessageCode() {
    return message;
  }
}

package com.ur.log.logentry.robotmessage;

import com.ur.log.logentry.LanguagePack;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.polyscope.program.monitor.LabelInfo;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.errorcodes.MessageSource;
import com.ur.view.constants.errorcodes.ReportLevel;

/**
 * A message from the robot controller or the program itself, as shown in the log and in dialogs.
 */
public class RobotMessage {

  public String message = "";
  public RobotMessageType type = RobotMessageType.TEXT;
  public long timestamp;
  public MessageSource source = MessageSource.CONTROLLER;
  public ReportLevel reportLevel = ReportLevel.INFO;
  public SafetyMode safetyMode = SafetyMode.NORMAL;
  public ErrorCode errorCode = ErrorCode.NO_ERROR;
  public int errorArgument;
  public LabelInfo labelInfo = new LabelInfo();

  private volatile Attachment attachment;

  /**
   * The report attached to the message, or null.
   */
  public LabelInfo getLabelinfo() {
    return labelInfo;
  }

  public Attachment getAttachment() {
    return attachment;
  }

  public void setAttachment(Attachment attachment) {
    this.attachment = attachment;
  }

  public String getSourceString() {
    return source.name();
  }

  /**
   * The title of the message's code, or the message's text when it has no code.
   */
  public String getStringForMessageCode() {
    if (errorCode == ErrorCode.NO_ERROR) {
      return message;
    }
    return LanguagePack.getMessageCode(errorCode.getId(), errorArgument);
  }

  /**
   * Tells every RobotMessageListener about this message.
   */
  public void notifyAllSubscribers() {
    EventNotificationService.notify(RobotMessageListener.class, new NotificationStrategy<RobotMessageListener>() {
      @Override
      public void notify(RobotMessageListener listener) {
        listener.handleRobotMessage(RobotMessage.this);
      }
    });
  }

  @Override
  public String toString() {
    return type + " " + source + ": " + getStringForMessageCode();
  }
}

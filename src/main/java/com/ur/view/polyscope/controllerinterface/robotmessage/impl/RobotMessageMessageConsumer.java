package com.ur.view.polyscope.controllerinterface.robotmessage.impl;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.MessageType;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.errorcodes.MessageSource;
import com.ur.view.constants.errorcodes.ReportLevel;

import java.io.DataInput;
import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads ROBOT_MESSAGE packets: a timestamp (long), the source, the message type and the report
 * level (one byte each), then the part of that type, which the RobotMessageConsumer bound to the
 * type reads. A SAFETY_MODE part is the code and argument (ints) and the safety mode (byte).
 * Every message read goes to the subscribers.
 */
public class RobotMessageMessageConsumer implements MessageConsumer {

  private final Map<RobotMessageType, RobotMessageConsumer> consumers;

  @Inject
  RobotMessageMessageConsumer(Map<RobotMessageType, RobotMessageConsumer> consumers) {
    this.consumers = consumers;
  }

  @Override
  public MessageType getPackageType() {
    return MessageType.ROBOT_MESSAGE;
  }

  @Override
  public int consume(DataInput in, int messageLength) throws IOException {
    RobotMessage message = new RobotMessage();
    message.timestamp = in.readLong();
    message.source = MessageSource.values()[in.readByte()];
    message.type = RobotMessageType.byId(in.readByte());
    message.reportLevel = ReportLevel.values()[in.readByte()];
    RobotMessageConsumer consumer = consumers.get(message.type);
    if (consumer != null) {
      consumer.consume(message, in);
    } else if (message.type == RobotMessageType.SAFETY_MODE) {
      message.errorCode = ErrorCode.byId(in.readInt());
      message.errorArgument = in.readInt();
      message.safetyMode = SafetyMode.values()[in.readByte()];
    } else {
      Log.debug("Robot message of unknown type skipped");
      return messageLength;
    }
    message.notifyAllSubscribers();
    return messageLength;
  }

  @Override
  public void initialize(RobotState robotStateToEditHere) {
    // robot messages don't change the robot state
  }
}

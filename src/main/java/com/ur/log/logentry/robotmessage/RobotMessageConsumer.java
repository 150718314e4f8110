package com.ur.log.logentry.robotmessage;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the part of a ROBOT_MESSAGE packet that belongs to one message type; bound by type as key.
 */
public interface RobotMessageConsumer {

  /**
   * Reads the rest of the packet into the message, whose header is already read.
   */
  void consume(RobotMessage message, DataInput in) throws IOException;
}

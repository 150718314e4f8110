package com.ur.polyscope.controllerinterface;

import com.ur.monitor.RobotState;
import com.ur.view.constants.comm.MessageType;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the packets of one type from the controller; bound to the MessageConsumer extension point.
 */
public interface MessageConsumer {

  MessageType getPackageType();

  /**
   * Reads the packet's body and returns the number of bytes read; the rest is skipped.
   */
  int consume(DataInput dataInputStream, int messageLength) throws IOException;

  /**
   * Lets the consumer add to each new robot state before the listeners get it.
   */
  void initialize(RobotState robotStateToEditHere);
}

package com.ur.view.polyscope.controllerinterface.robotmessage.impl;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a VERSION message, which the controller sends when the program connects: its name and
 * its version (UTF each).
 */
public class VersionMessageConsumer implements RobotMessageConsumer {

  @Override
  public void consume(RobotMessage message, DataInput in) throws IOException {
    String name = in.readUTF();
    message.message = name + " " + in.readUTF();
  }
}

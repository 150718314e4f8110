/*
 * Reads the text part of a TEXT robot message from the packet stream into the message being built.
 */
package com.ur.view.polyscope.controllerinterface.robotmessage.impl;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a TEXT message: its text (UTF).
 */
public class TextMessageConsumer implements RobotMessageConsumer {

  @Override
  public void consume(RobotMessage message, DataInput in) throws IOException {
    // readUTF takes a two-byte length prefix, then that many bytes.
    message.message = in.readUTF();
  }
}

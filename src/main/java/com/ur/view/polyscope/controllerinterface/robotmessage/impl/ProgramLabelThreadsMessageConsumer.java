package com.ur.view.polyscope.controllerinterface.robotmessage.impl;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.polyscope.program.monitor.LabelInfo;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a PROGRAM_LABEL_THREADS message into its label info: the number of labels (int), then for
 * each the node id (int), the node text and the thread name (UTF, empty for the main program).
 */
public class ProgramLabelThreadsMessageConsumer implements RobotMessageConsumer {

  @Override
  public void consume(RobotMessage message, DataInput in) throws IOException {
    int count = in.readInt();
    for (int i = 0; i < count; i++) {
      message.labelInfo.labelList.add(new LabelInfo.LabelMessage(in.readInt(), in.readUTF(), in.readUTF()));
    }
  }
}

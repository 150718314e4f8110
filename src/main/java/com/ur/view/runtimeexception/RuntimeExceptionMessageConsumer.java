package com.ur.view.runtimeexception;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.view.constants.errorcodes.ReportLevel;

import gui.debug.FlightReportAttachmentService;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

/**
 * Reads a RUNTIME_EXCEPTION message: line and column (int each) and text (UTF); the message is a
 * fault and gets a flight report attached.
 */
public class RuntimeExceptionMessageConsumer implements RobotMessageConsumer {

  private final FlightReportAttachmentService flightReportAttachmentService;

  @Inject
  public RuntimeExceptionMessageConsumer(FlightReportAttachmentService flightReportAttachmentService) {
    this.flightReportAttachmentService = flightReportAttachmentService;
  }

  @Override
  public void consume(RobotMessage message, DataInput in) throws IOException {
    int line = in.readInt();
    in.readInt(); // the column is not shown
    message.message = "Line " + line + ": " + in.readUTF();
    message.reportLevel = ReportLevel.FAULT;
    flightReportAttachmentService.enrichReport(message, FlightRecorderTriggerType.RUNTIME_EXCEPTION);
  }
}

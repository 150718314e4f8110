package com.ur.polyscope.flightrecorder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads back the reports the {@link FlightRecorder} wrote.
 */
public class FlightRecorderReporter {

  /**
   * The content of the report's file; the caller closes it.
   */
  public InputStream openReport(ReportDescription reportDescription) throws IOException {
    return new FileInputStream(FlightRecorder.reportFile(reportDescription.getReportId()));
  }
}

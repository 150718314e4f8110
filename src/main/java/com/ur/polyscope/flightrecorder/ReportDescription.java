package com.ur.polyscope.flightrecorder;

import java.util.concurrent.Future;

/**
 * A flight report that was asked for: its id and the task that writes it.
 */
public class ReportDescription {

  private final String reportId;
  private final Future<?> reportTask;

  public ReportDescription(String reportId, Future<?> reportTask) {
    this.reportId = reportId;
    this.reportTask = reportTask;
  }

  public String getReportId() {
    return reportId;
  }

  /**
   * Done once the report file is written or writing it failed.
   */
  public Future<?> getReportTask() {
    return reportTask;
  }
}

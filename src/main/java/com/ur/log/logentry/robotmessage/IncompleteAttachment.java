package com.ur.log.logentry.robotmessage;

import java.io.InputStream;

/**
 * Stands for a report that is still being written: it can't be exported yet.
 */
public class IncompleteAttachment implements Attachment {

  private final String reportId;

  public IncompleteAttachment(String reportId) {
    this.reportId = reportId;
  }

  @Override
  public InputStream exportFromStream() {
    return null;
  }

  @Override
  public String toString() {
    return reportId;
  }
}

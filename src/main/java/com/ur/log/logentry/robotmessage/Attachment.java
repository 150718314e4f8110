package com.ur.log.logentry.robotmessage;

import java.io.InputStream;

/**
 * A report that belongs to a robot message and can be exported.
 */
public interface Attachment {

  /**
   * The report's content, or null when it is not available.
   */
  InputStream exportFromStream();
}

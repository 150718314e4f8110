package com.ur.polyscope.program.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The program labels the controller reports as reached, one per running thread.
 */
public class LabelInfo {
  public final List<LabelMessage> labelList = new ArrayList<LabelMessage>();

  /**
   * A label reached in one thread: the id of the node it marks and the node's text.
   */
  public static class LabelMessage {
    public final int id;
    public final String message;
    public final String threadName;

    public LabelMessage(int id, String message, String threadName) {
      this.id = id;
      this.message = message;
      this.threadName = threadName;
    }
  }
}

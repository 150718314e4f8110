package com.ur.view.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.program.execution.ProgramTrackingInfoChangedListener;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

/**
 * The program thread the tree follows (the main program when none is chosen) and the last node id
 * reported on each thread.
 */
@Singleton
public class ProgramTrackingInformation {
  private final Map<String, Integer> lastExecutingIds = new HashMap<String, Integer>();
  private AbstractProgramNode trackedThread;

  public void setTrackedThread(final AbstractProgramNode trackedThread) {
    this.trackedThread = trackedThread;
    EventNotificationService.notify(ProgramTrackingInfoChangedListener.class, new NotificationStrategy<ProgramTrackingInfoChangedListener>() {
      public void notify(ProgramTrackingInfoChangedListener listener) {
        listener.trackedThreadChanged(trackedThread);
      }
    });
  }

  /**
   * The name the controller reports the followed thread under; empty for the main program.
   */
  public String getTrackedThreadName() {
    return trackedThread == null ? "" : trackedThread.toString();
  }

  public void setLastExecutingIdOnThread(String threadName, int id) {
    lastExecutingIds.put(threadName, id);
  }

  /**
   * The id last reported on the thread; -1 when none was.
   */
  public int getLastExecutingIdOnThread(String threadName) {
    Integer id = lastExecutingIds.get(threadName);
    return id == null ? -1 : id;
  }
}

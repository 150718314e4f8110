package com.ur.view.program.execution;

import com.google.common.collect.EvictingQueue;
import com.google.common.collect.ImmutableMap;
import com.ur.lang.adt.Pair;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.polyscope.program.ProgramStateListener;
import com.ur.polyscope.program.monitor.LabelInfo;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Records the profiling IDs reported whilst a program is running and some general info on all threads.
 */
public class ProgramExecutionProbeMonitor implements RobotMessageListener, ProgramStateListener {
  
  /**
   * Keyed by thread name, with an empty name stored as "main". Each queue holds at most
   * NUMBER_OF_RETAINED_IDS (id, message) pairs and drops the oldest first.
   */
  private final Map<String, Queue<Pair<Integer, String>>> latestIDs = new HashMap<>();
  
  /** We'll only keep the n most recent per thread. */
  private static final int NUMBER_OF_RETAINED_IDS = 15;

  public void init() {
    EventNotificationService.register(this, RobotMessageListener.class, this);
    EventNotificationService.register(this, ProgramStateListener.class, this);
  }

  public void dispose() {
    EventNotificationService.unregister(this);
  }
  
  /**
   * If the callers modifies the return value (add or remove an entry), an
   * {@link UnsupportedOperationException} will be thrown.
   * It is possible for the caller to alter the contents of the collections returned for each thread, which is retained by this class.
   */
  Map<String, Queue<Pair<Integer, String>>> getLatestIDs() {
    // shallow copy, so insert or deletes will cause an exception
    return ImmutableMap.copyOf(latestIDs);
  }

  @Override
  public void handleRobotMessage(RobotMessage robotMessage) {
    if (robotMessage.type == RobotMessageType.PROGRAM_LABEL_THREADS) {
      recordAllThreadMessages(robotMessage.getLabelinfo());
    }
  }

  /**
   * Data will be added in here from <b>all</b> threads in the info message.
   * It is possible for the messages recorded in here to be unpredictable or incomplete if the UI is slow to record them or the program is running in multiple threads.
   */
  private void recordAllThreadMessages(LabelInfo labelInfo) {
    for (LabelInfo.LabelMessage message : labelInfo.labelList) {
      // A thread actually named "main" shares its queue with the unnamed thread.
      String threadName = "".equals(message.threadName) ? "main" : message.threadName;
      Queue<Pair<Integer, String>> queue;
      if (!latestIDs.containsKey(threadName)) {
        // EvictingQueue removes its head when full. After 20 reports for one thread, only the last
        // 15 remain.
        queue = EvictingQueue.create(NUMBER_OF_RETAINED_IDS);
        latestIDs.put(threadName, queue);
      } else {
        queue = latestIDs.get(threadName);
      }
      queue.add(new Pair<>(message.id, message.message));
    }
  }

  @Override
  public void programStateChanged(ProgramState oldState, ProgramState newState) {
    if (newState == ProgramState.PLAYING) {
      // Cleared only when a run starts, so the IDs from a stopped or paused run stay readable
      // until the next PLAYING.
      latestIDs.clear();
    }
  }
}

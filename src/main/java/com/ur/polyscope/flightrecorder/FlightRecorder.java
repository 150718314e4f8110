/*
 * Writes each incident report on one shared daemon thread after the requested delay. Each call
 * builds a unique id from the report time and a running count, schedules the writing task, and
 * returns the id with that task's Future, so callers can wait for the file or read it later. The
 * robot state in the report is the one read when the task runs.
 */
package com.ur.polyscope.flightrecorder;

import com.ur.disk.Directories;
import com.ur.monitor.RobotState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Singleton;

/**
 * Writes a plain-text report of an incident to flightreports/&lt;reportId&gt;.txt under the home
 * folder: the trigger, the time, the stack trace when there is one, and the robot state as it is
 * when the delay has passed.
 */
@Singleton
public class FlightRecorder {

  /**
   * Appended to the id so two reports in the same millisecond get distinct files, e.g. "..._1" and
   * "..._2".
   */
  private final AtomicInteger reportCount = new AtomicInteger();
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "FlightRecorder");
      // A daemon thread, so pending reports do not keep the JVM running at exit; with one thread,
      // reports are written one after another.
      thread.setDaemon(true);
      return thread;
    }
  });

  /**
   * Package-private and static so the reporter resolves the same path from an id.
   */
  static File reportFile(String reportId) {
    return new File(new File(Directories.home(), "flightreports"), reportId + ".txt");
  }

  public ReportDescription reportIncident(int delayMs, FlightRecorderTriggerType triggerType) {
    return reportIncident(null, delayMs, triggerType);
  }

  /**
   * Starts writing the report after the delay; the throwable may be null.
   */
  public ReportDescription reportIncident(final Throwable throwable, int delayMs, final FlightRecorderTriggerType triggerType) {
    // Taken now, so the report shows the incident time, not the write time.
    final Date time = new Date();
    final String reportId = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(time) + "_" + reportCount.incrementAndGet();
    return new ReportDescription(reportId, executor.schedule(new Callable<Void>() {
      @Override
      public Void call() throws IOException {
        File file = reportFile(reportId);
        file.getParentFile().mkdirs();
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
          RobotState state = RobotState.getLatestRobotState();
          writer.println("Trigger: " + triggerType);
          writer.println("Time: " + time);
          writer.println("Robot mode: " + state.robotMode);
          writer.println("Safety mode: " + state.masterSafetyState);
          writer.println("Joint positions: " + Arrays.toString(state.jointPosition.getJoints()));
          if (throwable != null) {
            throwable.printStackTrace(writer);
          }
        } finally {
          // Closed even when reading the state fails; that failure then surfaces through the
          // Future.
          writer.close();
        }
        return null;
      }
    }, delayMs, TimeUnit.MILLISECONDS));
  }
}

package com.ur.swing.taskprogress;

import com.ur.util.concurrent.ParallelTask;

import gui.tools.dialogs.DialogInputStrategy;

import javax.inject.Singleton;

/**
 * Counts the steps of the task running under the progress dialog.
 */
@Singleton
public class TaskMonitor {

  private int progress;
  private int maxProgress;

  /**
   * Starts counting for the task: no steps done out of its total.
   */
  public synchronized void begin(ParallelTask task) {
    progress = 0;
    maxProgress = task.getTotal();
  }

  public synchronized void increaseProgress() {
    progress++;
  }

  public synchronized void addMaxProgress(int steps) {
    maxProgress += steps;
  }

  public synchronized int getProgress() {
    return progress;
  }

  public synchronized int getMaxProgress() {
    return maxProgress;
  }

  /**
   * Runs the task under the progress dialog and returns when it has ended.
   */
  public void runAndWait(ParallelTask task) {
    new DialogInputStrategy().runWithProgress(this, task);
  }
}

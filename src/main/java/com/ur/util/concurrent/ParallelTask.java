package com.ur.util.concurrent;

/**
 * Work run on a background thread while its name is shown; it may be cancellable and may know how
 * many steps it takes.
 */
public abstract class ParallelTask implements Runnable {

  private final String name;
  private final int total;
  private final boolean cancellable;
  private volatile boolean cancelled;

  public ParallelTask(String name) {
    this(name, 0, false);
  }

  public ParallelTask(String name, int total, boolean cancellable) {
    this.name = name;
    this.total = total;
    this.cancellable = cancellable;
  }

  public String getName() {
    return name;
  }

  /**
   * The number of steps, or 0 when unknown.
   */
  public int getTotal() {
    return total;
  }

  /**
   * Asks a cancellable task to stop; the task checks isCancelled.
   */
  public void cancel() {
    cancelled = cancellable;
  }

  public boolean isCancelled() {
    return cancelled;
  }
}

package com.ur.util;

import java.util.concurrent.TimeUnit;

/**
 * Polls a condition until it holds or the time runs out.
 */
public final class Waiting {

  private static final long DEFAULT_DELAY_MILLIS = 50;

  /**
   * The condition polled.
   */
  public interface ItHappens {
    boolean itHappened();
  }

  private Waiting() {
  }

  public static boolean until(ItHappens condition, long timeout, TimeUnit unit) {
    return until(condition, unit.toMillis(timeout), DEFAULT_DELAY_MILLIS, TimeUnit.MILLISECONDS);
  }

  /**
   * True as soon as the condition holds, false when it still does not after the timeout; the
   * condition is checked every delay.
   */
  public static boolean until(ItHappens condition, long timeout, long delay, TimeUnit unit) {
    long end = System.currentTimeMillis() + unit.toMillis(timeout);
    while (!condition.itHappened()) {
      if (System.currentTimeMillis() >= end) {
        return false;
      }
      try {
        unit.sleep(delay);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return condition.itHappened();
      }
    }
    return true;
  }
}

package com.ur.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs code on the Swing event thread.
 */
public final class SwingUtil {

  private SwingUtil() {
  }

  public static void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  /**
   * Runs the runnable on the event thread and returns when it is done; on the event thread it runs
   * at once.
   */
  public static void invokeAndWait(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      throw new IllegalStateException(e.getCause());
    }
  }
}

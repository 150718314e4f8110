package com.ur.swing;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runs code on the Swing event thread, and enables or finds components inside a container.
 */
public final class SwingUtil {

  private SwingUtil() {
  }

  /**
   * Disables or enables the container and every component inside it; each component whose state
   * this changed is added to changed, so it can be switched back later.
   */
  public static void setEnabledRecursive(Container container, boolean enabled, List<Component> changed) {
    if (container.isEnabled() != enabled) {
      container.setEnabled(enabled);
      changed.add(container);
    }
    for (Component each : container.getComponents()) {
      if (each instanceof Container) {
        setEnabledRecursive((Container) each, enabled, changed);
      } else if (each.isEnabled() != enabled) {
        each.setEnabled(enabled);
        changed.add(each);
      }
    }
  }

  public static void setEnabledComponents(List<Component> components, boolean enabled) {
    for (Component each : components) {
      each.setEnabled(enabled);
    }
  }

  /**
   * The components of the type inside the container, at any depth.
   */
  public static List<Component> getAllComponents(Container container, Class<?> type) {
    List<Component> found = new ArrayList<Component>();
    for (Component each : container.getComponents()) {
      if (type.isInstance(each)) {
        found.add(each);
      }
      if (each instanceof Container) {
        found.addAll(getAllComponents((Container) each, type));
      }
    }
    return found;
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

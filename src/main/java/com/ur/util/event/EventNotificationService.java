package com.ur.util.event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's one event bus. Listeners register under a listener type and an owner; notify calls
 * every listener of that type in registration order. An exception thrown by a listener goes to the
 * error handlers and does not stop the others. {@link EventManager} is the injectable view of the
 * same bus.
 */
public final class EventNotificationService {

  private static final List<Registration> registrations = new ArrayList<Registration>();
  private static final List<Thread.UncaughtExceptionHandler> errorHandlers = new ArrayList<Thread.UncaughtExceptionHandler>();

  private EventNotificationService() {
  }

  public static <T> void register(Object owner, Class<T> listenerType, T listener) {
    add(new Registration(owner, listenerType, listener, false));
  }

  /**
   * Removes every listener of the type that the owner registered.
   */
  public static synchronized void unregister(Object owner, Class<?> listenerType) {
    for (int i = registrations.size() - 1; i >= 0; i--) {
      Registration each = registrations.get(i);
      if (each.listenerType == listenerType && each.getOwner() == owner) {
        registrations.remove(i);
      }
    }
  }

  /**
   * Removes every listener the owner registered, of any type.
   */
  public static synchronized void unregister(Object owner) {
    for (int i = registrations.size() - 1; i >= 0; i--) {
      if (registrations.get(i).getOwner() == owner) {
        registrations.remove(i);
      }
    }
  }

  /**
   * The listeners and error handlers registered now, those {@link #unregisterAllBut} keeps.
   */
  public static synchronized List<?> registered() {
    List<Object> all = new ArrayList<Object>(registrations);
    all.addAll(errorHandlers);
    return all;
  }

  /**
   * Removes every listener and error handler registered since {@link #registered()} gave the list.
   */
  public static synchronized void unregisterAllBut(List<?> kept) {
    registrations.retainAll(kept);
    errorHandlers.retainAll(kept);
  }

  public static synchronized void addErrorHandler(Thread.UncaughtExceptionHandler handler) {
    errorHandlers.add(handler);
  }

  public static <T> void notify(Class<T> listenerType, NotificationStrategy<T> strategy) {
    for (Registration each : snapshot()) {
      if (each.listenerType != listenerType) {
        continue;
      }
      Object listener = each.getListener();
      if (listener == null) {
        continue;
      }
      try {
        strategy.notify(listenerType.cast(listener));
      } catch (RuntimeException e) {
        handleError(e);
      }
    }
  }

  static synchronized void add(Registration registration) {
    registrations.add(registration);
  }

  private static synchronized List<Registration> snapshot() {
    for (int i = registrations.size() - 1; i >= 0; i--) {
      if (registrations.get(i).getListener() == null) {
        registrations.remove(i);
      }
    }
    return new ArrayList<Registration>(registrations);
  }

  private static void handleError(RuntimeException e) {
    List<Thread.UncaughtExceptionHandler> handlers;
    synchronized (EventNotificationService.class) {
      handlers = new ArrayList<Thread.UncaughtExceptionHandler>(errorHandlers);
    }
    if (handlers.isEmpty()) {
      throw e;
    }
    for (Thread.UncaughtExceptionHandler each : handlers) {
      each.uncaughtException(Thread.currentThread(), e);
    }
  }

  /**
   * One listener. A weak registration holds its owner weakly and lives only as long as the owner.
   */
  static class Registration {
    private final Class<?> listenerType;
    private final Object listener;
    private final Object strongOwner;
    private final WeakReference<Object> weakOwner;

    Registration(Object owner, Class<?> listenerType, Object listener, boolean weak) {
      this.listenerType = listenerType;
      this.listener = listener;
      this.strongOwner = weak ? null : owner;
      this.weakOwner = weak ? new WeakReference<Object>(owner) : null;
    }

    Object getOwner() {
      return weakOwner == null ? strongOwner : weakOwner.get();
    }

    Object getListener() {
      return weakOwner != null && weakOwner.get() == null ? null : listener;
    }
  }
}

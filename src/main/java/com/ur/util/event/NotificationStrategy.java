package com.ur.util.event;

/**
 * Tells one listener of type T about an event; the bus calls it once for each registered listener.
 */
public interface NotificationStrategy<T> {

  void notify(T listener);
}

package com.ur.util.event;

import javax.inject.Singleton;

/**
 * Injectable access to the {@link EventNotificationService} bus: what one side fires here, the
 * other receives there.
 */
@Singleton
public class EventManager {

  /**
   * The listener stays registered for the rest of the program.
   */
  public <T> void addStrongListener(Class<T> listenerType, T listener) {
    EventNotificationService.register(this, listenerType, listener);
  }

  /**
   * The listener is dropped once the owner is no longer reachable.
   */
  public <T> void addWeakListener(Object owner, Class<T> listenerType, T listener) {
    EventNotificationService.add(new EventNotificationService.Registration(owner, listenerType, listener, true));
  }

  public <T> void fireEvent(Class<T> listenerType, NotificationStrategy<T> strategy) {
    EventNotificationService.notify(listenerType, strategy);
  }
}

/*
 * Checks that an event fired through an EventManager reaches a listener registered with
 * EventNotificationService. A listener that throws is expected to go to the added error handler
 * without stopping the others. After unregister, the owner's listener is expected to hear nothing
 * more.
 */
package com.ur.util.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventNotificationServiceTest {

  public interface Ping {
    void ping(String text);
  }

  @Test
  public void whatOneSideFiresTheOtherHearsAndAFailingListenerStopsNoOne() {
    final List<String> heard = new ArrayList<String>();
    final List<Throwable> errors = new ArrayList<Throwable>();
    Object owner = new Object();
    EventNotificationService.addErrorHandler(new Thread.UncaughtExceptionHandler() {
      public void uncaughtException(Thread t, Throwable e) {
        errors.add(e);
      }
    });
    EventManager manager = new EventManager();
    // This listener throws on every ping, so a single fired event should add exactly one error.
    manager.addWeakListener(owner, Ping.class, new Ping() {
      public void ping(String text) {
        throw new IllegalStateException(text);
      }
    });
    EventNotificationService.register(owner, Ping.class, new Ping() {
      public void ping(String text) {
        heard.add(text);
      }
    });

    // One fire reaches both listeners: the failing one gives the single error and the registered
    // one records "one"; after unregistering, "two" is expected to reach no one, so heard keeps
    // one entry.
    manager.fireEvent(Ping.class, strategy("one"));
    EventNotificationService.unregister(owner, Ping.class);
    EventNotificationService.notify(Ping.class, strategy("two"));

    assertEquals(1, heard.size());
    assertEquals("one", heard.get(0));
    assertEquals(1, errors.size());
  }

  private static NotificationStrategy<Ping> strategy(final String text) {
    return new NotificationStrategy<Ping>() {
      public void notify(Ping listener) {
        listener.ping(text);
      }
    };
  }
}

/*
 * Checks the injection container that Services builds from a list of ServicesBinder objects. One
 * test settles which binding wins when two binders bind the same interface. The other checks that
 * extension-point bindings reach an injected Set and a keyed Map, and that a class asked for
 * static binding has its static @Inject method called with the container. Each test builds its own
 * Services from anonymous binders whose load methods do nothing.
 */
package com.ur.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.junit.Test;

public class ServicesTest {

  public interface Greeter {
  }

  public static class Plain implements Greeter {
  }

  public static class Chosen implements Greeter {
  }

  public enum Kind { A, B }

  /**
   * Collects what the extension points hold.
   */
  public static class Host {
    @Inject
    Set<Greeter> all;
    @Inject
    Map<Kind, Greeter> byKind;
  }

  public static class Holder {
    /**
     * Static, so only requestStaticBinding can fill it, and it keeps its value for later tests in
     * the same JVM.
     */
    static Builder builder;

    @Inject
    static void set(Builder builder) {
      Holder.builder = builder;
    }
  }

  @Test
  public void bindClassWinsOverBindClassIfAbsentWhicheverBinderComesFirst() {
    // The first binder only makes the if-absent binding to Plain and the second only the plain
    // binding to Chosen, yet Chosen is expected even though the if-absent binding is made first; a
    // lone if-absent binding is then checked to still take effect.
    Services services = new Services(Arrays.asList(binder(true, false), binder(false, true)));
    assertTrue(services.get(Greeter.class) instanceof Chosen);
    assertTrue(new Services(Arrays.asList(binder(true, false))).get(Greeter.class) instanceof Plain);
  }

  @Test
  public void extensionPointsCollectEveryBindingAndStaticBindingsAreInjected() {
    Services services = new Services(Arrays.asList(new ServicesBinder() {
      public void bind(Binder binder) {
        binder.bindToExtensionPoint(Greeter.class, Plain.class);
        binder.bindToExtensionPoint(Greeter.class, Chosen.class);
        // This is the only binding with a key, so byKind is expected to hold the single entry
        // Kind.B to Chosen, while all is expected to hold two greeters.
        binder.bindKeyToExtensionPoint(Kind.B, Greeter.class, Chosen.class);
        binder.requestStaticBinding(Holder.class);
      }

      public void load(Builder builder) {
      }
    }));
    Host host = services.get(Host.class);
    assertEquals(2, host.all.size());
    assertEquals(1, host.byKind.size());
    assertTrue(host.byKind.get(Kind.B) instanceof Chosen);
    // The static setter is expected to receive the container itself as its Builder.
    assertEquals(services, Holder.builder);
  }

  /**
   * Returns a binder that makes the if-absent binding to Plain, the binding to Chosen, or both, as
   * the two flags ask.
   */
  private static ServicesBinder binder(final boolean ifAbsent, final boolean chosen) {
    return new ServicesBinder() {
      public void bind(Binder binder) {
        if (ifAbsent) {
          binder.bindClassIfAbsent(Greeter.class, Plain.class);
        }
        if (chosen) {
          binder.bindClass(Greeter.class, Chosen.class);
        }
      }

      public void load(Builder builder) {
      }
    };
  }
}

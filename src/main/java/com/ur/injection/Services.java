/*
 * Two phases turn the ServicesBinders into a Guice injector. In the first, each binder's bind
 * writes into one Recorder, which stores every binding as a deferred Binding. The Recorder also
 * notes in boundTypes the plain types bound by bindClass, bindClassAsSingleton, bindInstance and
 * the Class form of bindProvider. Only after all binders have recorded are the Bindings replayed
 * inside a single Guice module, so a conditional binding sees the full set whatever the binder
 * order. The finished instance is the Builder bound for injection and handed to load.
 */
package com.ur.injection;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Builds the program's Guice injector from its {@link ServicesBinder}s: every binder's bindings
 * first, then every binder's load, in the order given.
 */
public class Services implements Builder {

  /**
   * Guice sets this through setInjector while building the injector, and the constructor sets it
   * again from createInjector's result; both are the same injector.
   */
  private Injector injector;

  public Services(List<? extends ServicesBinder> binders) {
    final Recorder recorder = new Recorder();
    // Every binder must finish recording before createInjector, because the module reads
    // recorder.boundTypes when it applies each Binding.
    for (ServicesBinder each : binders) {
      each.bind(recorder);
    }
    injector = Guice.createInjector(new AbstractModule() {
      @Override
      protected void configure() {
        // Makes this Services injectable as Builder; Guice also member-injects this bound
        // instance, and that is what calls setInjector.
        bind(Builder.class).toInstance(Services.this);
        for (Binding each : recorder.bindings) {
          // Bindings are applied in recording order, binder by binder.
          each.apply(binder(), recorder.boundTypes);
        }
      }
    });
    // load runs only after createInjector has returned, so get already works inside it.
    for (ServicesBinder each : binders) {
      each.load(this);
    }
  }

  /**
   * Guice hands the injector in before anything it builds takes this builder, so that it serves
   * the static injections while the injector is being built.
   */
  @Inject
  void setInjector(Injector injector) {
    this.injector = injector;
  }

  @Override
  public <T> T get(Class<T> type) {
    // Throws Guice's exceptions when the type cannot be provided; Guice may also build an unbound
    // concrete class just in time.
    return injector.getInstance(type);
  }

  /**
   * One recorded binding, applied to Guice's binder when the injector is configured.
   */
  private interface Binding {
    /**
     * bound is the recorder's boundTypes, which is complete by the time apply runs.
     */
    void apply(com.google.inject.Binder binder, Set<Class<?>> boundTypes);
  }

  /**
   * Records the bindings, so that bindClassIfAbsent can see every other binder's bindings.
   */
  private static class Recorder implements Binder {
    private final List<Binding> bindings = new ArrayList<Binding>();
    /**
     * Holds only plain Class types, not named, qualified or TypeLiteral bindings;
     * bindClassIfAbsent checks against this set.
     */
    private final Set<Class<?>> boundTypes = new HashSet<Class<?>>();

    @Override
    public <T> void bindClass(final Class<T> type, final Class<? extends T> implementation) {
      boundTypes.add(type);
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          binder.bind(type).to(implementation);
        }
      });
    }

    @Override
    public <T> void bindClassAsSingleton(final Class<T> type, final Class<? extends T> implementation) {
      boundTypes.add(type);
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          // Guice rejects a binding that links a type to itself, so a class bound as its own
          // singleton gets an untargeted binding that carries only the scope.
          if (type == implementation) {
            binder.bind(type).in(Singleton.class);
          } else {
            binder.bind(type).to(implementation).in(Singleton.class);
          }
        }
      });
    }

    @Override
    public <T> void bindClassWithName(final Class<T> type, final String name, final Class<? extends T> implementation) {
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          binder.bind(type).annotatedWith(Names.named(name)).to(implementation);
        }
      });
    }

    @Override
    public <T> void bindClassIfAbsent(final Class<T> type, final Class<? extends T> implementation) {
      // Adds nothing to boundTypes, so it never blocks another IfAbsent binding, and its check
      // waits until apply.
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          if (!bound.contains(type)) {
            binder.bind(type).to(implementation);
          }
        }
      });
    }

    @Override
    public <T> void bindInstance(final Class<T> type, final T instance) {
      boundTypes.add(type);
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          binder.bind(type).toInstance(instance);
        }
      });
    }

    @Override
    public <T> void bindInstanceWithQualifier(final Class<T> type, final T instance, final Class<? extends Annotation> qualifier) {
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          binder.bind(type).annotatedWith(qualifier).toInstance(instance);
        }
      });
    }

    @Override
    public <T> void bindInstanceWithQualifier(final TypeLiteral<T> type, final T instance, final Class<? extends Annotation> qualifier) {
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          binder.bind(type).annotatedWith(qualifier).toInstance(instance);
        }
      });
    }

    @Override
    public <T> void bindProvider(final Class<T> type, final Class<? extends Provider<? extends T>> provider) {
      boundTypes.add(type);
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          binder.bind(type).toProvider(provider);
        }
      });
    }

    @Override
    public <T> void bindProvider(final TypeLiteral<T> type, final Class<? extends Provider<? extends T>> provider) {
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          binder.bind(type).toProvider(provider);
        }
      });
    }

    @Override
    public <T> void bindToExtensionPoint(final Class<T> extensionPoint, final Class<? extends T> extension) {
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          // Guice merges repeated newSetBinder calls for the same type, so every recorded
          // extension joins one Set.
          Multibinder.newSetBinder(binder, extensionPoint).addBinding().to(extension);
        }
      });
    }

    @Override
    public <K, T> void bindKeyToExtensionPoint(final K key, final Class<T> extensionPoint, final Class<? extends T> extension) {
      bindings.add(new Binding() {
        @SuppressWarnings("unchecked")
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          // An enum constant with its own body returns an anonymous subclass from getClass. For
          // example, a constant RED with a body gives Color$1, while getDeclaringClass gives
          // Color, so every constant keys the same Map<Color, T>.
          Class<K> keyType = (Class<K>) (key instanceof Enum ? ((Enum<?>) key).getDeclaringClass() : key.getClass());
          // Repeated newMapBinder calls for the same key and value types add entries to one Map.
          MapBinder.newMapBinder(binder, keyType, extensionPoint).addBinding(key).to(extension);
        }
      });
    }

    @Override
    public void requestStaticBinding(final Class<?> type) {
      bindings.add(new Binding() {
        public void apply(com.google.inject.Binder binder, Set<Class<?>> bound) {
          binder.requestStaticInjection(type);
        }
      });
    }
  }
}

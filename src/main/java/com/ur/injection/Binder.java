package com.ur.injection;

import com.google.inject.TypeLiteral;

import java.lang.annotation.Annotation;

import javax.inject.Provider;

/**
 * The bindings a {@link ServicesBinder} declares. Extension points collect every class bound to
 * them: a type bound with bindToExtensionPoint is injected as a Set of that type, and one bound with
 * bindKeyToExtensionPoint as a Map from the key's type to that type.
 */
public interface Binder {

  <T> void bindClass(Class<T> type, Class<? extends T> implementation);

  /**
   * Takes effect only when no other binder binds the type.
   */
  <T> void bindClassIfAbsent(Class<T> type, Class<? extends T> implementation);

  /**
   * Binds the type to one instance of the implementation for the whole program.
   */
  <T> void bindClassAsSingleton(Class<T> type, Class<? extends T> implementation);

  /**
   * Binds the type where it is injected with the given javax.inject.Named value.
   */
  <T> void bindClassWithName(Class<T> type, String name, Class<? extends T> implementation);

  <T> void bindInstance(Class<T> type, T instance);

  <T> void bindInstanceWithQualifier(Class<T> type, T instance, Class<? extends Annotation> qualifier);

  /**
   * Binds a generic type; with a qualifier that has attributes, it serves every value of them.
   */
  <T> void bindInstanceWithQualifier(TypeLiteral<T> type, T instance, Class<? extends Annotation> qualifier);

  <T> void bindProvider(Class<T> type, Class<? extends Provider<? extends T>> provider);

  <T> void bindProvider(TypeLiteral<T> type, Class<? extends Provider<? extends T>> provider);

  <T> void bindToExtensionPoint(Class<T> extensionPoint, Class<? extends T> extension);

  <K, T> void bindKeyToExtensionPoint(K key, Class<T> extensionPoint, Class<? extends T> extension);

  /**
   * The static @Inject members of the class are injected when the injector is built.
   */
  void requestStaticBinding(Class<?> type);
}

package com.ur.injection;

/**
 * A part of the program that declares its services: {@link #bind} records bindings before the
 * injector exists, {@link #load} runs once the injector is built.
 */
public interface ServicesBinder {

  void bind(Binder binder);

  void load(Builder builder);
}

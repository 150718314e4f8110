package com.ur.injection;

/**
 * Hands out instances from the built injector.
 */
public interface Builder {

  <T> T get(Class<T> type);
}

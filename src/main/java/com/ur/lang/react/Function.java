package com.ur.lang.react;

/**
 * Turns a value of a recipe into another.
 */
public interface Function<T, R> {

  R call(T value);
}

package com.ur.lang.react;

/**
 * Takes the values a recipe gives.
 */
public interface Consumer<T> {

  void accept(T value);
}

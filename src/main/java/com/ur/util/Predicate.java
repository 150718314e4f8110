package com.ur.util;

/**
 * A test on one value, used to filter collections.
 */
public interface Predicate<T> {

  boolean test(T t);

  /**
   * Accepts the values that are instances of the given type.
   */
  class ByType<T> implements Predicate<T> {

    private final Class<?> type;

    public ByType(Class<?> type) {
      this.type = type;
    }

    @Override
    public boolean test(T t) {
      return type.isInstance(t);
    }
  }
}

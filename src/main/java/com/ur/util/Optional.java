package com.ur.util;

import java.util.NoSuchElementException;

/**
 * A value that may be absent.
 */
public final class Optional<T> {

  private static final Optional<Object> EMPTY = new Optional<Object>(null);

  private final T value;

  private Optional(T value) {
    this.value = value;
  }

  @SuppressWarnings("unchecked")
  public static <T> Optional<T> empty() {
    return (Optional<T>) EMPTY;
  }

  /**
   * Holds the value, which must not be null.
   */
  public static <T> Optional<T> of(T value) {
    if (value == null) {
      throw new NullPointerException("value");
    }
    return new Optional<T>(value);
  }

  public boolean isPresent() {
    return value != null;
  }

  /**
   * The value; throws NoSuchElementException when it is absent.
   */
  public T get() {
    if (value == null) {
      throw new NoSuchElementException("No value present");
    }
    return value;
  }
}

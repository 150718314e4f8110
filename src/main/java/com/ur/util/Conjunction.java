package com.ur.util;

/**
 * Accepts a value only when every one of its predicates does; with no predicates it accepts all.
 */
public class Conjunction<T> implements Predicate<T> {

  private final Predicate<T>[] filters;

  @SafeVarargs
  public Conjunction(Predicate<T>... filters) {
    this.filters = filters;
  }

  @Override
  public boolean test(T t) {
    for (Predicate<T> each : filters) {
      if (!each.test(t)) {
        return false;
      }
    }
    return true;
  }
}

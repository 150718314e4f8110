package com.ur.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts a value when any of its predicates does; with no predicates it accepts none. Predicates
 * are added with addFilter, for example from a subclass's initializer.
 */
public class Disjunction<T> implements Predicate<T> {

  private final List<Predicate<T>> filters = new ArrayList<Predicate<T>>();

  public void addFilter(Predicate<T> filter) {
    filters.add(filter);
  }

  @Override
  public boolean test(T t) {
    for (Predicate<T> each : filters) {
      if (each.test(t)) {
        return true;
      }
    }
    return false;
  }
}

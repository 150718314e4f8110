/*
 * Adapts an Enumeration to Iterable so a for-each loop can walk it. Every iterator shares the one
 * enumeration, so a second loop sees only what the first left unread.
 */
package com.ur.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Lets an Enumeration be walked once with a for-each loop.
 */
public class IterableEnumerationWrapper<T> implements Iterable<T> {

  private final Enumeration<T> enumeration;

  public IterableEnumerationWrapper(Enumeration<T> enumeration) {
    this.enumeration = enumeration;
  }

  @Override
  public Iterator<T> iterator() {
    return new Iterator<T>() {
      @Override
      public boolean hasNext() {
        return enumeration.hasMoreElements();
      }

      @Override
      public T next() {
        return enumeration.nextElement();
      }

      @Override
      public void remove() {
        // An Enumeration cannot delete elements, so removal is refused.
        throw new UnsupportedOperationException();
      }
    };
  }
}

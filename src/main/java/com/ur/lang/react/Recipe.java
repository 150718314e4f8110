package com.ur.lang.react;

import javax.inject.Provider;

/**
 * A value that changes over time.
 */
public interface Recipe<T> {

  /**
   * Gives the latest value each time it is asked.
   */
  Provider<T> lastProvider();
}

package com.ur.polyscope.persistence;

import java.util.Collections;
import java.util.Map;

/**
 * A conversion strategy for exactly one class, reading every layout and naming no aliases until a
 * subclass says otherwise.
 */
public abstract class ConversionStrategyTemplate<T> implements ConversionStrategy<T> {

  private final Class<T> type;

  protected ConversionStrategyTemplate(Class<T> type) {
    this.type = type;
  }

  public Class<T> getType() {
    return type;
  }

  @Override
  public boolean canConvert(Class<?> other) {
    return type.equals(other);
  }

  @Override
  public boolean canUnmarshal(PersistReader reader) {
    return true;
  }

  @Override
  public Map<String, Class<? extends T>> getClassAliases(boolean forMarshalling) {
    return Collections.emptyMap();
  }
}

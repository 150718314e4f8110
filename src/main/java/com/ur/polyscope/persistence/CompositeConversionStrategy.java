/*
 * Treats several conversion strategies for subtypes of one class as a single strategy, asking them
 * in the order they were added. canConvert asks whether any of them takes the class. marshal hands
 * the object to the first one that converts its runtime class. canUnmarshal and unmarshal both go
 * through strategyToRead, which picks the first strategy that converts the reader's type and
 * accepts the layout it finds. The aliases of all the strategies are merged into one map.
 */
package com.ur.polyscope.persistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Several conversion strategies for a class and its subclasses as one: writing goes to the first
 * one added that converts the object's class, reading to the first one that converts the class
 * asked for and can read the layout found. Add newer layouts before older ones.
 */
public class CompositeConversionStrategy<T> implements ConversionStrategy<T> {

  private final Class<T> type;
  private final List<ConversionStrategy<? extends T>> strategies = new ArrayList<ConversionStrategy<? extends T>>();

  public CompositeConversionStrategy(Class<T> type) {
    this.type = type;
  }

  public void add(ConversionStrategy<? extends T> strategy) {
    strategies.add(strategy);
  }

  @Override
  public boolean canConvert(Class<?> other) {
    // A null class, or one outside this class's hierarchy, is refused before any member strategy
    // is asked.
    if (other == null || !type.isAssignableFrom(other)) {
      return false;
    }
    for (ConversionStrategy<? extends T> each : strategies) {
      if (each.canConvert(other)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean canUnmarshal(PersistReader reader) {
    return strategyToRead(reader) != null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void marshal(T toPersist, PersistWriter writer) {
    for (ConversionStrategy<? extends T> each : strategies) {
      // The object's runtime class, not its declared type, picks the writer; if no member matches,
      // that is an error.
      if (each.canConvert(toPersist.getClass())) {
        ((ConversionStrategy<T>) each).marshal(toPersist, writer);
        return;
      }
    }
    throw new IllegalStateException("No conversion strategy writes " + toPersist.getClass().getName());
  }

  @Override
  public T unmarshal(PersistReader reader) {
    ConversionStrategy<? extends T> strategy = strategyToRead(reader);
    if (strategy == null) {
      throw new IllegalStateException("No conversion strategy reads " + reader.getType().getName());
    }
    return strategy.unmarshal(reader);
  }

  @Override
  public Map<String, Class<? extends T>> getClassAliases(boolean forMarshalling) {
    Map<String, Class<? extends T>> result = new LinkedHashMap<String, Class<? extends T>>();
    for (ConversionStrategy<? extends T> each : strategies) {
      // When two strategies give the same element name, the strategy added later overwrites the
      // earlier one's class.
      result.putAll(each.getClassAliases(forMarshalling));
    }
    return result;
  }

  private ConversionStrategy<? extends T> strategyToRead(PersistReader reader) {
    for (ConversionStrategy<? extends T> each : strategies) {
      // Both tests are needed, because a strategy for the right class may still refuse an older
      // layout; the next strategy is then tried.
      if (each.canConvert(reader.getType()) && each.canUnmarshal(reader)) {
        return each;
      }
    }
    return null;
  }
}

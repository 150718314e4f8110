package com.ur.polyscope.persistence;

import java.util.Map;

/**
 * Writes objects of some classes as XML through a {@link PersistWriter} and reads them back
 * through a {@link PersistReader}, for a {@link Serialization} it is registered with.
 *
 * <p>Writing, the strategy writes into a node of its own, named by the object's class, inside the
 * object's element. Reading, it starts at the object's element and moves into that node itself,
 * so it can tell older layouts, which have no such node, from its own.
 */
public interface ConversionStrategy<T> {

  /**
   * True when this strategy writes and reads objects of the given class.
   */
  boolean canConvert(Class<?> type);

  /**
   * True when this strategy can read the object the reader stands at; a strategy for one layout
   * among several says no to the others.
   */
  boolean canUnmarshal(PersistReader reader);

  void marshal(T toPersist, PersistWriter writer);

  T unmarshal(PersistReader reader);

  /**
   * The element names of the classes this strategy converts, for writing or for reading.
   */
  Map<String, Class<? extends T>> getClassAliases(boolean forMarshalling);
}

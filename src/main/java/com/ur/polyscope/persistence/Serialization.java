package com.ur.polyscope.persistence;

import java.io.Reader;
import java.io.Writer;

/**
 * Writes an object graph as XML and reads it back. Aliases name classes in the XML; omitted fields
 * are neither written nor read.
 */
public interface Serialization {

  /**
   * The root class: it and the classes its fields name are allowed to be read.
   */
  void fromClass(Class<?> rootClass);

  void alias(String name, Class<?> type);

  void omitField(Class<?> type, String fieldName);

  void toXML(Object object, Writer writer);

  Object fromXML(Reader reader);
}

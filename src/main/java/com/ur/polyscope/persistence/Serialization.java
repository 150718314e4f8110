package com.ur.polyscope.persistence;

import com.ur.injection.Builder;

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

  /**
   * Objects the builder makes are read back through it: singletons are not written and come back
   * as the builder's instance; other objects with an injected constructor, and tree nodes, are
   * written without their transient fields and services and come back as new objects from the
   * builder with the written fields set over them.
   */
  void buildWith(Builder builder);

  /**
   * The strategy writes and reads the objects of the classes it converts, under its aliases.
   */
  void registerConversionStrategy(ConversionStrategy<?> strategy);
}

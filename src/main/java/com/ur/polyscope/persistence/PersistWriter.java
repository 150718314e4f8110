package com.ur.polyscope.persistence;

/**
 * What a {@link ConversionStrategy} writes an object with: attributes and text of the current
 * node, child nodes, and other objects as child nodes.
 */
public interface PersistWriter {

  /**
   * Adds the value as text (an enum by its name) to the current node; a null value is left out.
   */
  void addAttribute(String name, Object value);

  void startNode(String name);

  void endNode();

  /**
   * The text of the current node; null leaves it empty.
   */
  void setValue(Object value);

  /**
   * Writes the object as a child node of that name, marked with its class, through the
   * serializer's converters; a null object is left out.
   */
  void writeObject(String name, Object value);
}

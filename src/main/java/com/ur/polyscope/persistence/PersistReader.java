package com.ur.polyscope.persistence;

/**
 * What a {@link ConversionStrategy} reads an object with: it stands at one node and moves down to
 * its children and back up. Attributes that are missing read as null, 0 or false.
 */
public interface PersistReader {

  /**
   * The class being read.
   */
  Class<?> getType();

  String getNodeName();

  boolean isNode(String name);

  /**
   * The name of the next child node, without moving to it; null when there is none.
   */
  String peekNextNode();

  boolean hasMoreNodes();

  void moveToChildNode();

  void moveToParentNode();

  String getStringValue();

  int getIntegerValue();

  double getDoubleValue();

  boolean getBooleanValue();

  String getStringAttribute(String name);

  int getIntegerAttribute(String name);

  double getDoubleAttribute(String name);

  boolean getBooleanAttribute(String name);

  <E extends Enum<E>> E getEnumAttribute(String name, Class<E> type);

  /**
   * The object the current node holds, of the class its class mark or its name stands for.
   */
  Object readObject();

  /**
   * The object the current node holds, read as the given class.
   */
  <T> T readObject(Class<T> type);
}

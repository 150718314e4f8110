/*
 * Runs a ConversionStrategy as an XStream converter. When writing, the Writer inner class turns
 * the strategy's calls into node and attribute writes, and it hands nested objects back to
 * XStream's marshalling context. When reading, the Reader inner class moves over the object's
 * element and converts the text it finds into typed values. Both inner classes use the converter's
 * mapper to turn classes into element names and element names back into classes.
 */
package com.ur.polyscope.persistence;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.ExtendedHierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

/**
 * Runs a {@link ConversionStrategy} as an XStream converter: writing, it opens a node named by
 * the object's class inside the object's element and lets the strategy write into it; reading, it
 * hands the strategy the object's element.
 */
class ConversionStrategyConverter implements Converter {

  private static final String CLASS = "class";

  private final ConversionStrategy<Object> strategy;
  private final Mapper mapper;

  @SuppressWarnings("unchecked")
  ConversionStrategyConverter(ConversionStrategy<?> strategy, Mapper mapper) {
    // The unchecked cast lets marshal hand the strategy a plain Object; XStream chooses this
    // converter through canConvert.
    this.strategy = (ConversionStrategy<Object>) strategy;
    this.mapper = mapper;
  }

  @Override
  public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
    return type != null && strategy.canConvert(type);
  }

  @Override
  public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
    // If the object's class is aliased as "frame", this writes <frame> inside the object's own
    // element, and the strategy's attributes and children land in that inner node.
    writer.startNode(mapper.serializedClass(source.getClass()));
    strategy.marshal(source, new Writer(writer, context));
    writer.endNode();
  }

  @Override
  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    // No node is entered here. The required type becomes the Reader's getType(), which
    // CompositeConversionStrategy uses to choose a member strategy.
    return strategy.unmarshal(new Reader(reader, context, context.getRequiredType()));
  }

  private class Writer implements PersistWriter {
    private final HierarchicalStreamWriter writer;
    private final MarshallingContext context;

    Writer(HierarchicalStreamWriter writer, MarshallingContext context) {
      this.writer = writer;
      this.context = context;
    }

    @Override
    public void addAttribute(String name, Object value) {
      // Because nulls are left out, they read back as null from getStringAttribute and as 0 or
      // false from the numeric and boolean getters.
      if (value != null) {
        writer.addAttribute(name, text(value));
      }
    }

    @Override
    public void startNode(String name) {
      writer.startNode(name);
    }

    @Override
    public void endNode() {
      writer.endNode();
    }

    @Override
    public void setValue(Object value) {
      if (value != null) {
        writer.setValue(text(value));
      }
    }

    @Override
    public void writeObject(String name, Object value) {
      if (value == null) {
        return;
      }
      writer.startNode(name);
      // The class mark is always written, so readObject() can rebuild the value without knowing
      // the declared type.
      writer.addAttribute(CLASS, mapper.serializedClass(value.getClass()));
      context.convertAnother(value);
      writer.endNode();
    }

    private String text(Object value) {
      // Enums are written by name(), not toString(), so Enum.valueOf in getEnumAttribute finds
      // them again even when toString is overridden.
      return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
    }
  }

  private class Reader implements PersistReader {
    private final HierarchicalStreamReader reader;
    private final UnmarshallingContext context;
    private final Class<?> type;

    Reader(HierarchicalStreamReader reader, UnmarshallingContext context, Class<?> type) {
      this.reader = reader;
      this.context = context;
      this.type = type;
    }

    @Override
    public Class<?> getType() {
      return type;
    }

    @Override
    public String getNodeName() {
      return reader.getNodeName();
    }

    @Override
    public boolean isNode(String name) {
      return name.equals(reader.getNodeName());
    }

    @Override
    public String peekNextNode() {
      return ((ExtendedHierarchicalStreamReader) reader).peekNextChild();
    }

    @Override
    public boolean hasMoreNodes() {
      return reader.hasMoreChildren();
    }

    @Override
    public void moveToChildNode() {
      reader.moveDown();
    }

    @Override
    public void moveToParentNode() {
      reader.moveUp();
    }

    @Override
    public String getStringValue() {
      return reader.getValue();
    }

    @Override
    public int getIntegerValue() {
      // Element text is trimmed before parsing, so " 12 " reads as 12; attribute values below are
      // parsed without trimming.
      return Integer.parseInt(reader.getValue().trim());
    }

    @Override
    public double getDoubleValue() {
      return Double.parseDouble(reader.getValue().trim());
    }

    @Override
    public boolean getBooleanValue() {
      return Boolean.parseBoolean(reader.getValue().trim());
    }

    @Override
    public String getStringAttribute(String name) {
      return reader.getAttribute(name);
    }

    @Override
    public int getIntegerAttribute(String name) {
      String value = reader.getAttribute(name);
      // A missing attribute gives 0, while a present but non-numeric one throws
      // NumberFormatException.
      return value == null ? 0 : Integer.parseInt(value);
    }

    @Override
    public double getDoubleAttribute(String name) {
      String value = reader.getAttribute(name);
      return value == null ? 0 : Double.parseDouble(value);
    }

    @Override
    public boolean getBooleanAttribute(String name) {
      // Boolean.parseBoolean(null) is false, so a missing attribute reads as false; only "true",
      // in any letter case, gives true.
      return Boolean.parseBoolean(reader.getAttribute(name));
    }

    @Override
    public <E extends Enum<E>> E getEnumAttribute(String name, Class<E> enumType) {
      String value = reader.getAttribute(name);
      return value == null ? null : Enum.valueOf(enumType, value);
    }

    @Override
    public Object readObject() {
      String className = reader.getAttribute(CLASS);
      // Without a class attribute, the node's own name is looked up as an alias, so an element
      // named after an alias resolves to that alias's class.
      return context.convertAnother(null, mapper.realClass(className == null ? reader.getNodeName() : className));
    }

    @Override
    public <T> T readObject(Class<T> objectType) {
      // The parent is passed as null, and cast throws ClassCastException when the converted value
      // is not of the requested class.
      return objectType.cast(context.convertAnother(null, objectType));
    }
  }
}

/*
 * Builds XStream-backed Serializations, one kind for writing and one for reading. The flag chosen
 * at creation decides which of its alias sets each registered conversion strategy contributes.
 * Configuration calls change the shared XStream instance, so they affect later toXML and fromXML
 * calls on that instance.
 */
package com.ur.polyscope.persistence;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.ur.injection.Builder;

import java.io.Reader;
import java.io.Writer;
import java.util.Map;

/**
 * Creates the {@link Serialization}s the program uses, over XStream.
 */
public final class SerializationFacade {

  private SerializationFacade() {
  }

  public static Serialization createMarshaller() {
    return new XStreamSerialization(true);
  }

  public static Serialization createUnmarshaller() {
    return new XStreamSerialization(false);
  }

  /**
   * XStream reading only the program's own classes and the JDK's plain value types.
   */
  private static class XStreamSerialization implements Serialization {
    private final XStream xstream = new XStream(new DomDriver("UTF-8"));
    private final boolean forMarshalling;

    XStreamSerialization(boolean forMarshalling) {
      this.forMarshalling = forMarshalling;
      // XStream's security framework refuses to read types that are not permitted; these wildcards
      // permit every class under the com.ur and gui packages, subpackages included.
      xstream.allowTypesByWildcard(new String[] {"com.ur.**", "gui.**"});
    }

    @Override
    public void fromClass(Class<?> rootClass) {
      xstream.processAnnotations(rootClass);
    }

    @Override
    public void alias(String name, Class<?> type) {
      xstream.alias(name, type);
    }

    @Override
    public void omitField(Class<?> type, String fieldName) {
      xstream.omitField(type, fieldName);
    }

    @Override
    public void toXML(Object object, Writer writer) {
      xstream.toXML(object, writer);
    }

    @Override
    public Object fromXML(Reader reader) {
      return xstream.fromXML(reader);
    }

    @Override
    public void buildWith(Builder builder) {
      // The converter gets this XStream's mapper, so aliases set here also name the classes in
      // field and child nodes.
      xstream.registerConverter(new InjectedObjectConverter(xstream.getMapper(), xstream.getReflectionProvider(), builder));
    }

    @Override
    public void registerConversionStrategy(ConversionStrategy<?> strategy) {
      // XStream's alias works both ways, so each instance registers only the aliases for its own
      // direction, before the converter that uses them.
      for (Map.Entry<String, ? extends Class<?>> each : strategy.getClassAliases(forMarshalling).entrySet()) {
        xstream.alias(each.getKey(), each.getValue());
      }
      xstream.registerConverter(new ConversionStrategyConverter(strategy, xstream.getMapper()));
    }
  }
}

package com.ur.polyscope.persistence;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;
import com.ur.injection.Builder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Writes and reads the objects the injector builds. A singleton is not written and reads back as
 * the injector's instance. Any other object with an injected constructor, and any tree node, is
 * written field by field, leaving out static and transient fields and the fields of the types its
 * injected constructor takes (its services); it reads back as a new object from the injector (or
 * a bare one when it has no injected constructor) with the written fields set over it, so its
 * services and transient fields are those of a new object. A tree node's children follow its
 * fields.
 */
class InjectedObjectConverter implements Converter {

  private static final String CHILDREN = "children";
  private static final String ALLOWS_CHILDREN = "allowsChildren";
  private static final String DEFINED_IN = "defined-in";
  private static final String NULL = "null";
  private static final String CLASS = "class";

  private final Mapper mapper;
  private final ReflectionProvider reflectionProvider;
  private final Builder builder;

  InjectedObjectConverter(Mapper mapper, ReflectionProvider reflectionProvider, Builder builder) {
    this.mapper = mapper;
    this.reflectionProvider = reflectionProvider;
    this.builder = builder;
  }

  @Override
  public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
    return type != null && (isSingleton(type) || injectedConstructor(type) != null
        || (DefaultMutableTreeNode.class.isAssignableFrom(type) && type != DefaultMutableTreeNode.class));
  }

  @Override
  public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
    if (isSingleton(source.getClass())) {
      return;
    }
    for (Field field : persistedFields(source.getClass())) {
      Object value = get(field, source);
      writer.startNode(field.getName());
      if (isShadowed(field, source.getClass())) {
        writer.addAttribute(DEFINED_IN, mapper.serializedClass(field.getDeclaringClass()));
      }
      if (value == null) {
        writer.addAttribute(NULL, "true");
      } else {
        if (!field.getType().isPrimitive() && value.getClass() != field.getType()) {
          writer.addAttribute(CLASS, mapper.serializedClass(value.getClass()));
        }
        context.convertAnother(value);
      }
      writer.endNode();
    }
    if (source instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) source;
      writer.startNode(CHILDREN);
      writer.addAttribute(ALLOWS_CHILDREN, String.valueOf(node.getAllowsChildren()));
      for (int i = 0; i < node.getChildCount(); i++) {
        Object child = node.getChildAt(i);
        writer.startNode(mapper.serializedClass(child.getClass()));
        context.convertAnother(child);
        writer.endNode();
      }
      writer.endNode();
    }
  }

  @Override
  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    Class<?> type = context.getRequiredType();
    if (isSingleton(type) || injectedConstructor(type) != null) {
      Object result = builder.get(type);
      if (isSingleton(type)) {
        return result;
      }
      return readInto(result, reader, context);
    }
    return readInto(reflectionProvider.newInstance(type), reader, context);
  }

  private Object readInto(Object result, HierarchicalStreamReader reader, UnmarshallingContext context) {
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      if (CHILDREN.equals(reader.getNodeName()) && result instanceof DefaultMutableTreeNode) {
        readChildren((DefaultMutableTreeNode) result, reader, context);
      } else {
        Field field = field(result.getClass(), reader.getNodeName(), reader.getAttribute(DEFINED_IN));
        Object value = null;
        if (reader.getAttribute(NULL) == null) {
          String className = reader.getAttribute(CLASS);
          Class<?> valueType = className == null ? field.getType() : mapper.realClass(className);
          value = context.convertAnother(result, valueType);
        }
        set(field, result, value);
      }
      reader.moveUp();
    }
    return result;
  }

  private void readChildren(DefaultMutableTreeNode node, HierarchicalStreamReader reader, UnmarshallingContext context) {
    node.removeAllChildren();
    node.setAllowsChildren(true);
    boolean allowsChildren = Boolean.parseBoolean(reader.getAttribute(ALLOWS_CHILDREN));
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      node.add((MutableTreeNode) context.convertAnother(node, mapper.realClass(reader.getNodeName())));
      reader.moveUp();
    }
    node.setAllowsChildren(allowsChildren);
  }

  private static boolean isSingleton(Class<?> type) {
    return type.isAnnotationPresent(javax.inject.Singleton.class)
        || type.isAnnotationPresent(com.google.inject.Singleton.class);
  }

  private static Constructor<?> injectedConstructor(Class<?> type) {
    if (Modifier.isAbstract(type.getModifiers())) {
      return null;
    }
    for (Constructor<?> each : type.getDeclaredConstructors()) {
      if (each.isAnnotationPresent(javax.inject.Inject.class)
          || each.isAnnotationPresent(com.google.inject.Inject.class)) {
        return each;
      }
    }
    return null;
  }

  /**
   * The fields below the tree node and Object classes that are written: not static, not transient,
   * and not of a type the injected constructor takes, unless that type is a tree node or a string
   * (a value such as a feature reference's name, not a service).
   */
  private static List<Field> persistedFields(Class<?> type) {
    Set<Class<?>> services = new HashSet<Class<?>>();
    Constructor<?> constructor = injectedConstructor(type);
    if (constructor != null) {
      for (Class<?> each : constructor.getParameterTypes()) {
        if (!MutableTreeNode.class.isAssignableFrom(each) && each != String.class) {
          services.add(each);
        }
      }
    }
    List<Field> result = new ArrayList<Field>();
    for (Class<?> c = type; c != null && c != Object.class && c != DefaultMutableTreeNode.class; c = c.getSuperclass()) {
      for (Field each : c.getDeclaredFields()) {
        int modifiers = each.getModifiers();
        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !each.isSynthetic()
            && !services.contains(each.getType())) {
          each.setAccessible(true);
          result.add(each);
        }
      }
    }
    return result;
  }

  /**
   * True when a subclass of the field's class has a field of the same name.
   */
  private static boolean isShadowed(Field field, Class<?> type) {
    for (Class<?> c = type; c != field.getDeclaringClass(); c = c.getSuperclass()) {
      for (Field each : c.getDeclaredFields()) {
        if (each.getName().equals(field.getName()) && !Modifier.isStatic(each.getModifiers())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The written field of that name, the one of the named class when given, else the first one
   * met going up from the object's class.
   */
  private Field field(Class<?> type, String name, String definedIn) {
    Class<?> declaring = definedIn == null ? null : mapper.realClass(definedIn);
    for (Field each : persistedFields(type)) {
      if (each.getName().equals(name) && (declaring == null || each.getDeclaringClass() == declaring)) {
        return each;
      }
    }
    throw new IllegalStateException("No field " + name + " in " + type.getName());
  }

  private static Object get(Field field, Object source) {
    try {
      return field.get(source);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void set(Field field, Object target, Object value) {
    try {
      field.set(target, value);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}

/*
 * Static reflection checks; hasAnnotation sees only annotations kept at runtime and declared on
 * the method itself.
 */
package com.ur.lang;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public final class ClassUtils {

  private ClassUtils() {
  }

  public static boolean hasAnnotation(Method method, Class<? extends Annotation> annotation) {
    return method.isAnnotationPresent(annotation);
  }

  /**
   * False for a null object and for an empty type list.
   */
  public static boolean isInstanceOfAny(Object object, Class<?>... types) {
    for (Class<?> each : types) {
      if (each.isInstance(object)) {
        return true;
      }
    }
    return false;
  }
}

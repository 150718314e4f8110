package com.ur.lang;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Equality of two objects of the same class by the values of their fields.
 */
public final class EqualsBuilder {

    private EqualsBuilder() {
    }

    /**
     * True when both are of the same class and every non-static field declared in the project's
     * classes of it is equal; fields of the JDK's own superclasses are left out. Transient fields
     * count only when testTransients is set.
     */
    public static boolean reflectionEquals(Object lhs, Object rhs, boolean testTransients) {
        if (lhs == rhs) {
            return true;
        }
        if (lhs == null || rhs == null || lhs.getClass() != rhs.getClass()) {
            return false;
        }
        for (Class<?> type = lhs.getClass(); type != null && !isJdkClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || (Modifier.isTransient(modifiers) && !testTransients) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    if (!Arrays.deepEquals(new Object[] { field.get(lhs) }, new Object[] { field.get(rhs) })) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return true;
    }

    private static boolean isJdkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.");
    }
}

package com.ur.lang;

/**
 * Null-safe equality helpers for equals methods.
 */
public final class EqualsUtil {

  private EqualsUtil() {
  }

  public static boolean equals(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  public static boolean notEquals(Object a, Object b) {
    return !equals(a, b);
  }

  public static boolean equalsOneOf(Object value, Object... candidates) {
    for (Object each : candidates) {
      if (equals(value, each)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when the other object is of exactly the same class as this one.
   */
  public static boolean equalsType(Object other, Object self) {
    return other != null && other.getClass() == self.getClass();
  }
}

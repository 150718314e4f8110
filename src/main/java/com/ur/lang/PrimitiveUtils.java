package com.ur.lang;

import java.math.BigDecimal;

/**
 * Parsing and range helpers for ints and doubles.
 */
public final class PrimitiveUtils {

  private PrimitiveUtils() {
  }

  /**
   * The value limited to min..max: below min gives min, above max gives max.
   */
  public static int between(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  /**
   * True when the text, without surrounding blanks, is a whole number that fits in an int.
   */
  public static boolean isInteger(String text) {
    if (text == null) {
      return false;
    }
    try {
      Integer.parseInt(text.trim());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * The int the text holds, or the default when it holds none.
   */
  public static int parseInteger(String text, int defaultValue) {
    return isInteger(text) ? Integer.parseInt(text.trim()) : defaultValue;
  }

  /**
   * The double the text holds; throws NumberFormatException (or NullPointerException for null)
   * when it holds none.
   */
  public static double parseDouble(String text) {
    return Double.parseDouble(text.trim());
  }

  /**
   * The number of decimals the value is written with, e.g. 5 for 1e-5 and 0 for 100.
   */
  public static int getDecimals(double value) {
    return Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
  }
}

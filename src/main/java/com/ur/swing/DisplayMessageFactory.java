package com.ur.swing;

import com.ur.swing.number.NumberField;

/**
 * Tells whether an input field is showing an error message for its text.
 */
public final class DisplayMessageFactory {

  private DisplayMessageFactory() {
  }

  public static boolean hasError(NumberField field) {
    return field.hasError();
  }
}

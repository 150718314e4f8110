package com.ur.swing;

/**
 * Supplies a text that may change over time, read each time it is needed.
 */
public interface TextProvider {

  String getText();
}

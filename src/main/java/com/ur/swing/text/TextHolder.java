package com.ur.swing.text;

import com.ur.swing.TextProvider;

/**
 * A text that can be read and replaced, such as the name of the thing a rename button edits.
 */
public interface TextHolder extends TextProvider {

  void setText(String text);
}

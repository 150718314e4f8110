package com.ur.swing.dialog;

/**
 * An error's title and message, with a suggestion of what to do when there is one.
 */
public class ErrorMessage extends DialogMessage {

  private final String suggestion;

  public ErrorMessage(String title, String message) {
    this(title, message, null);
  }

  public ErrorMessage(String title, String message, String suggestion) {
    super(title, message);
    this.suggestion = suggestion;
  }

  /**
   * The suggestion, or null when there is none.
   */
  public String getSuggestion() {
    return suggestion;
  }
}

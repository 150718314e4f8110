package com.ur.polyscope.java.logger;

import com.ur.util.logging.Log;

import java.text.MessageFormat;

/**
 * A class's log: entries go to {@link Log} prefixed with the class name. A message pattern takes
 * its arguments as {0}, {1}... or, without braces, as %s.
 */
public class Logger {

  private final String name;

  Logger(String name) {
    this.name = name;
  }

  public void debug(String pattern, Object... arguments) {
    if (Log.canLog(Log.Level.DEBUG)) {
      Log.debug(format(pattern, arguments));
    }
  }

  public void error(String pattern, Object... arguments) {
    Log.error(format(pattern, arguments));
  }

  private String format(String pattern, Object... arguments) {
    String message = pattern.contains("{") ? MessageFormat.format(pattern, arguments) : String.format(pattern, arguments);
    return name + ": " + message;
  }
}

/*
 * Each public method passes its level to write, which drops entries below the threshold read once
 * when the class loads. It prints a timestamp, the level name and the message, and adds the stack
 * trace on the following lines when one is given.
 */
package com.ur.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The program's log: one line per entry on standard error, at or above the level named by the
 * system property "polyscope.log.level" (default INFO).
 */
public final class Log {

  public enum Level { TRACE, DEBUG, INFO, WARNING, ERROR }

  private static final Level threshold = readThreshold();

  private Log() {
  }

  private static Level readThreshold() {
    try {
      // Case is ignored, so "debug" gives DEBUG; an unknown name falls back to INFO.
      return Level.valueOf(System.getProperty("polyscope.log.level", "INFO").toUpperCase());
    } catch (IllegalArgumentException e) {
      return Level.INFO;
    }
  }

  public static boolean canLog(Level level) {
    // Compares declaration order: with threshold INFO, WARNING passes and DEBUG is dropped.
    return level.compareTo(threshold) >= 0;
  }

  public static void trace(String message) {
    write(Level.TRACE, message, null);
  }

  public static void debug(String message) {
    write(Level.DEBUG, message, null);
  }

  public static void info(String message) {
    write(Level.INFO, message, null);
  }

  public static void warning(String message) {
    write(Level.WARNING, message, null);
  }

  public static void warning(String message, Throwable throwable) {
    write(Level.WARNING, message, throwable);
  }

  public static void error(String message) {
    write(Level.ERROR, message, null);
  }

  public static void error(String message, Throwable throwable) {
    write(Level.ERROR, message, throwable);
  }

  private static void write(Level level, String message, Throwable throwable) {
    if (!canLog(level)) {
      return;
    }
    StringBuilder line = new StringBuilder();
    // A fresh SimpleDateFormat per entry means no formatter is shared between threads; a line
    // reads like "14:03:07.215 INFO Started".
    line.append(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date())).append(' ')
        .append(level).append(' ').append(message);
    if (throwable != null) {
      StringWriter trace = new StringWriter();
      throwable.printStackTrace(new PrintWriter(trace));
      line.append('\n').append(trace);
    }
    System.err.println(line);
  }
}

package com.ur.polyscope.java.logger;

/**
 * Creates the {@link Logger} of a class.
 */
public final class LogFactory {

  private LogFactory() {
  }

  public static Logger createLogger(Class<?> type) {
    return new Logger(type.getSimpleName());
  }
}

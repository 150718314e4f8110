package com.ur.polyscope.system;

/**
 * Shuts the program down or restarts its user interface, once every {@link ShutdownVeto} agrees.
 */
public interface ShutdownService {

  void requestRestartGui();

  /**
   * Closes the program.
   */
  void requestShutdown();
}

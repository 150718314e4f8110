package com.ur.polyscope.system;

/**
 * Extension point: asked before the program shuts down or restarts; false stops it.
 */
public interface ShutdownVeto {

  boolean canShutdown();
}

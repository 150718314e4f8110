package com.ur.polyscope.installation;

/**
 * Finds the components of the current installation by their type.
 */
public interface InstallationComponentLookup {

  <T extends InstallationComponent> T getComponent(Class<T> type);
}

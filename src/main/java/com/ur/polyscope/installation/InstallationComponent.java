package com.ur.polyscope.installation;

/**
 * One part of an installation (speed slider, features, variables, ...), kept in the installation
 * under its class.
 */
public interface InstallationComponent {

  /**
   * The class the component is kept and looked up under.
   */
  Class<?> getType();
}

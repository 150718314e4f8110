package com.ur.polyscope.installation;

/**
 * One part of an installation (speed slider, features, variables, ...), kept in the installation
 * under its class.
 */
public interface InstallationComponent {
}

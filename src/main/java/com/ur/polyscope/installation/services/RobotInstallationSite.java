package com.ur.polyscope.installation.services;

import com.ur.polyscope.installation.Installation;

/**
 * Where the current installation lives.
 */
public interface RobotInstallationSite {

  Installation getInstallation();

  boolean hasModifications();
}

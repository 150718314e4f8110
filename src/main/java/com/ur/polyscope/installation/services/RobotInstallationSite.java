package com.ur.polyscope.installation.services;

import com.ur.polyscope.installation.Installation;

/**
 * Where the current installation lives.
 */
public interface RobotInstallationSite {

  Installation getInstallation();

  /**
   * Makes the given installation the current one.
   */
  void setInstallation(Installation installation);

  boolean hasModifications();
}

package com.ur.polyscope.installation.domain;

import com.ur.polyscope.installation.Installation;

/**
 * Extension point: told while a new installation is being set up.
 */
public interface UnderWayInstallation {

  void installationUnderWay(Installation robotInstallation);
}

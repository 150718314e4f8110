package com.ur.polyscope.installation.services;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;

import javax.inject.Inject;

/**
 * The installation being set up is the site's: an installation that is loaded or created is put
 * into the site before anyone is told about it.
 */
public class UnderwayInstallationProviderImpl implements UnderwayInstallationProvider {

  private final RobotInstallationSite site;

  @Inject
  public UnderwayInstallationProviderImpl(RobotInstallationSite site) {
    this.site = site;
  }

  @Override
  public Installation getUnderwayInstallation() {
    return site.getInstallation();
  }
}

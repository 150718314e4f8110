package com.ur.polyscope.installation.services;

import com.ur.move.speedslider.SpeedSliderComponent;
import com.ur.polyscope.installation.Installation;
import com.ur.util.persist.FileUtils;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import javax.inject.Singleton;

/**
 * Holds the current installation: the saved one, or a default one when none is saved. It has
 * modifications while it differs from what is saved.
 */
@Singleton
public class RobotInstallationSiteImpl implements RobotInstallationSite {

  private final Installation installation;

  public RobotInstallationSiteImpl() {
    Installation saved = RobotInstallationPersistence.load();
    if (saved == null) {
      saved = new Installation();
      saved.setComponent(new SpeedSliderComponent(false));
    }
    installation = saved;
  }

  @Override
  public Installation getInstallation() {
    return installation;
  }

  @Override
  public boolean hasModifications() {
    String saved = FileUtils.readFromFile(RobotInstallationPersistence.file(), null);
    return !RobotInstallationPersistence.toXML(installation).equals(saved);
  }
}

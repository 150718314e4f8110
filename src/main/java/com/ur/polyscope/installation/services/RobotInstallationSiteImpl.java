package com.ur.polyscope.installation.services;

import com.ur.move.speedslider.SpeedSliderComponent;
import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.util.persist.FileUtils;
import com.ur.view.modbus.ModbusComponent;
import com.ur.view.polyscope.persistence.installation.PersistDelegator;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;
import com.ur.view.polyscope.persistence.installation.safehome.SafeHomeSettings;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings;
import com.ur.view.variables.domain.InstallationVariables;

import java.util.Set;

import javax.inject.Singleton;

/**
 * Holds the current installation: the saved one, or a default one when none is saved. It has
 * modifications while it differs from what is saved.
 */
@Singleton
public class RobotInstallationSiteImpl implements RobotInstallationSite {

  private Installation installation;

  public RobotInstallationSiteImpl() {
    Installation saved = RobotInstallationPersistence.load();
    installation = saved == null ? createDefault() : saved;
  }

  /**
   * A new installation with the default components (safe home off, hard transitions, no Modbus
   * units), kept in default.installation.
   */
  public static Installation createDefault() {
    Installation installation = new Installation();
    installation.setComponent(new SpeedSliderComponent(false));
    installation.setComponent(new Immi(false));
    installation.setComponent(new InstallationVariables());
    SafeHomeSettings safeHome = new SafeHomeSettings();
    safeHome.setEnabled(false);
    installation.setComponent(safeHome);
    installation.setComponent(new SmoothTransitionSettings());
    installation.setComponent(new ModbusComponent());
    installation.setMetaData(new PersistanceMetaData(RobotInstallationPersistence.file()));
    return installation;
  }

  /**
   * Loads the parts kept beside the installation file (such as its variables) into the installation
   * read at start; skipped when no service keeps such parts.
   */
  @com.google.inject.Inject(optional = true)
  void loadKeptParts(Set<PersistDelegator> delegators) {
    for (PersistDelegator each : delegators) {
      each.load(installation);
    }
  }

  @Override
  public Installation getInstallation() {
    return installation;
  }

  @Override
  public void setInstallation(Installation installation) {
    this.installation = installation;
  }

  /**
   * True while the installation differs from the file it is kept in.
   */
  @Override
  public boolean hasModifications() {
    String saved = FileUtils.readFromFile(installation.getMetaData(PersistanceMetaData.class).file(), null);
    return !RobotInstallationPersistence.toXML(installation).equals(saved);
  }
}

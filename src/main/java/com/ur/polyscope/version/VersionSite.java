package com.ur.polyscope.version;

import javax.inject.Inject;

/**
 * The version of this software, as VersionPresenter reads it.
 */
public class VersionSite {

  private final VersionPresenter versionPresenter;

  @Inject
  VersionSite(VersionPresenter versionPresenter) {
    this.versionPresenter = versionPresenter;
  }

  /**
   * The software version; numbers that can't be read count as 0.
   */
  public Version getUrSoftwareVersion() {
    String[] parts = versionPresenter.getModel().softwareVersion.split("[.]", 3);
    int[] numbers = new int[3];
    String suffix = "";
    for (int i = 0; i < parts.length; i++) {
      String digits = parts[i].replaceAll("^(\\d*).*", "$1");
      numbers[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
      suffix = parts[i].substring(digits.length());
    }
    return new Version("", numbers[0], numbers[1], numbers[2], suffix);
  }
}

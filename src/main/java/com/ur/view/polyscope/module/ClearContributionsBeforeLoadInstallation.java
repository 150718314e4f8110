package com.ur.view.polyscope.module;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.domain.PostCreateInstallation;

/**
 * Would drop the plug-in contributions of the old installation; the program ships no plug-ins, so
 * there is nothing to drop.
 */
public class ClearContributionsBeforeLoadInstallation implements PostCreateInstallation {

  @Override
  public void postCreate(Installation installation) {
  }
}

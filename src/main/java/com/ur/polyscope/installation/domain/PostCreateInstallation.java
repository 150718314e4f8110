package com.ur.polyscope.installation.domain;

import com.ur.polyscope.installation.Installation;

/**
 * Extension point: told after a new installation has been created.
 */
public interface PostCreateInstallation {

  void postCreate(Installation installation);
}

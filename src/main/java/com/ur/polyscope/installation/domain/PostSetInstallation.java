package com.ur.polyscope.installation.domain;

import com.ur.polyscope.installation.Installation;

/**
 * Extension point: told after an installation has become the current one.
 */
public interface PostSetInstallation {

  void postLoad(Installation newInstallation);
}

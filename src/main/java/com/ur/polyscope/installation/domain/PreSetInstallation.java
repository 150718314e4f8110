package com.ur.polyscope.installation.domain;

import com.ur.polyscope.installation.Installation;

/**
 * Extension point: told before another installation becomes the current one.
 */
public interface PreSetInstallation {

  void preSet(Installation oldInstallation);
}

package com.ur.polyscope.installation.domain;

/**
 * Extension point: told before a new installation is created.
 */
public interface PreCreateInstallation {

  void preCreate();
}

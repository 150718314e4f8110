package com.ur.view.polyscope.persistence.installation;

import com.ur.polyscope.installation.Installation;

import java.io.IOException;

/**
 * Extension point: saves and loads a part of an installation that is kept beside its installation
 * file, not in it; told after the installation file is saved or read.
 */
public interface PersistDelegator {

  void save(Installation installation) throws IOException;

  void load(Installation installation);
}

/*
 * Answers every query as empty: there is never an undefined contribution, and the list of them is
 * empty.
 */
package com.ur.view.polyscope.module.installation;

import java.util.Collections;
import java.util.List;

/**
 * Holds no contributions: the program ships no plug-ins.
 */
public class InstallationsContributionsProviderImpl implements InstallationContributionsProvider {

  @Override
  public boolean hasUndefinedInstallationContribution() {
    return false;
  }

  @Override
  public List<Object> getUndefinedInstallationContributions() {
    // Collections.emptyList is immutable, so callers cannot add to it.
    return Collections.emptyList();
  }
}

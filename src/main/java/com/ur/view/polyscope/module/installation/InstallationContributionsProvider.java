package com.ur.view.polyscope.module.installation;

import java.util.List;

/**
 * The installation parts that plug-ins contribute. The program ships no plug-ins, so it holds none.
 */
public interface InstallationContributionsProvider {

  boolean hasUndefinedInstallationContribution();

  /**
   * The contributions the installation names but no plug-in defines.
   */
  List<Object> getUndefinedInstallationContributions();
}

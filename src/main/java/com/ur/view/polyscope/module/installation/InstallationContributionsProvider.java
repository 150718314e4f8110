package com.ur.view.polyscope.module.installation;

/**
 * The installation parts that plug-ins contribute. The program ships no plug-ins, so it holds none.
 */
public interface InstallationContributionsProvider {
}

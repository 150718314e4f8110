package com.ur.view.polyscope.module.installation;

/**
 * Holds no contributions: the program ships no plug-ins.
 */
public class InstallationsContributionsProviderImpl implements InstallationContributionsProvider {
}

package com.ur.view.polyscope.module.programs;

/**
 * Holds no contributions: the program ships no plug-ins.
 */
public class ProgramContributionProviderImpl implements ProgramContributionProvider {
}

package com.ur.view.polyscope.module.programs;

/**
 * The program nodes that plug-ins contribute. The program ships no plug-ins, so it holds none.
 */
public interface ProgramContributionProvider {
}

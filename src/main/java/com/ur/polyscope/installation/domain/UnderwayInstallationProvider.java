package com.ur.polyscope.installation.domain;

import com.ur.polyscope.installation.Installation;

/**
 * Gives the installation being set up (while one is loaded or created), else the current one.
 */
public interface UnderwayInstallationProvider {

    Installation getUnderwayInstallation();
}

package com.ur.view.variables.infrastructure;

import com.ur.polyscope.installation.Installation;

import java.io.IOException;

/**
 * Keeps the variables of an installation on disk, apart from its installation file.
 */
public interface Persistence {

    /**
     * Writes the installation's variables; afterwards they count as unmodified.
     */
    void save(Installation installation) throws IOException;

    /**
     * Gives the installation the variables kept for it, none when none are kept.
     */
    void load(Installation installation);
}

package com.ur.polyscope.installation;

/**
 * Marks an installation component that is kept in a file of its own, not in the installation file.
 */
public interface IgnorePersistence {
}

package com.ur.polyscope.geomfeature;

/**
 * A feature that a program defines, registered by name while the program holds it.
 */
public interface ProgramFeature extends SpatialFeature {
}

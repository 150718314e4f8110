package com.ur.polyscope.geomfeature;

/**
 * A named spatial feature of the installation (point, line, plane, base, tool).
 */
public interface SpatialFeature {

    String getName();

    /** True when the feature's pose is kept in a program variable. */
    boolean isVariable();
}

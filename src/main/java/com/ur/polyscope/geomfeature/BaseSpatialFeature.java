package com.ur.polyscope.geomfeature;

/**
 * The robot's base as a spatial feature.
 */
public interface BaseSpatialFeature extends SpatialFeature {
}

package com.ur.polyscope.geomfeature;

/**
 * A reference to a spatial feature, keyed by the feature's name.
 */
public interface SpatialFeatureReference<T extends SpatialFeature> {

    String getKey();
}

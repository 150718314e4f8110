package com.ur.polyscope.geomfeature;

/**
 * Told when a feature whose creation was delayed has been created.
 */
public interface FeatureCallback {

    /** The created feature, or null when it could not be added. */
    void onFinalize(SpatialFeature feature);
}

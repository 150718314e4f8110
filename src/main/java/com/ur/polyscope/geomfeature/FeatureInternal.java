package com.ur.polyscope.geomfeature;

/**
 * The side of a feature that the reference handling works on: the reference it resolves through.
 */
public interface FeatureInternal<T extends SpatialFeature> {

    /** From now on the feature resolves through this reference. */
    void setFeatureRef(SpatialFeatureReference<T> reference);
}

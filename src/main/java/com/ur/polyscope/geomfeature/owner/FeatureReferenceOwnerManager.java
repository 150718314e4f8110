package com.ur.polyscope.geomfeature.owner;

import com.ur.polyscope.geomfeature.FeatureInternal;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.geomfeature.SpatialFeatureReference;

/**
 * Registers a feature as a lasting owner of its reference, so the feature follows when the
 * reference is replaced (for example on a rename).
 */
public interface FeatureReferenceOwnerManager {

    <T extends SpatialFeature> void registerReferenceOwner(FeatureInternal<T> featureInternal, SpatialFeatureReference<T> reference);
}

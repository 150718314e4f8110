package com.ur.polyscope.geomfeature;

import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.polyscope.valueobjects.value.ToolPosition;

/**
 * A contributed feature that stands in for one not created yet; its callback gets the real feature.
 */
public interface FinalizableFeature {

    void setFinalizeCallback(FeatureCallback callback);

    FeatureCallback getFinalizeCallback();

    ContributorInfo getContributorInfo();

    /** The pose the feature will be created with. */
    void setSpatialPose(ToolPosition pose);
}

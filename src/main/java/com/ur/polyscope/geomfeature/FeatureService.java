package com.ur.polyscope.geomfeature;

import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.polyscope.valueobjects.value.ToolPosition;

import java.util.Collection;

/**
 * The installation's features for contributions: looks them up, and creates and removes the pose
 * features a contribution owns.
 */
public interface FeatureService {

    SpatialFeatureReference getFeatureVariable(SpatialFeature spatialFeature);

    SpatialFeatureReference getFeatureReference(SpatialFeature spatialFeature);

    Collection<SpatialFeature> getAllSpatialFeatures();

    BaseSpatialFeature getBaseSpatialFeature();

    ToolSpatialFeature getToolSpatialFeature();

    /** Null when no feature has the name. */
    SpatialFeatureReference getFeatureByName(String name);

    /** Null when no contributed feature matches owner and id. */
    SpatialFeatureReference getFeatureByContributionInfo(ContributorInfo contributorInfo);

    /** Null when no feature waiting to be created matches owner and id. */
    SpatialFeature getDelayedFeatureByContributionInfo(ContributorInfo contributorInfo);

    /**
     * A new pose feature with a unique name made from the given one; while creation is delayed, a
     * stand-in that is a {@link FinalizableFeature}.
     */
    SpatialFeature createFeature(String name, ToolPosition pose, ContributorInfo info);

    boolean isFeatureRemoveAndUpdateAllowed();

    void setFeatureRemoveAndUpdateAllowed(boolean val);

    void deregisterFeature(SpatialFeature feature);

    void removeDelayedFeature(SpatialFeature delayedFeature);
}

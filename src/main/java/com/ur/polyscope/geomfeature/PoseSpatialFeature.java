package com.ur.polyscope.geomfeature;

import com.ur.polyscope.valueobjects.value.ToolPosition;

/**
 * A point feature: a tool position the robot can be jogged in or moved to.
 */
public interface PoseSpatialFeature extends SpatialFeature {

    boolean isJoggableEnabled();

    /** False while the point has not been taught. */
    boolean isDefined();

    ToolPosition getSpatialPose();

    /** True for a feature of its own, not a point of a line or plane. */
    boolean isFirstLevelFeature();
}

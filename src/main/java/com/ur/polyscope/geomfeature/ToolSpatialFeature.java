package com.ur.polyscope.geomfeature;

/**
 * The tool's feature, which follows the tool flange.
 */
public interface ToolSpatialFeature extends SpatialFeature {
}

package com.ur.polyscope.visualizer.geom;

/**
 * Told when a geometric feature's transform has changed.
 */
public interface GeomFeatureChangedListener {

    void transformHasChanged(GeomFeature geomFeature);
}

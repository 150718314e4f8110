package com.ur.polyscope.visualizer.geom;

/**
 * Told on the event bus when a geometric feature is renamed or changes.
 */
public interface GeomFeatureObserver {

    void featureRenamed(GeomFeature feature, String oldName);

    /** The feature's pose or its variable flag has changed. */
    void featureChanged(GeomFeature feature);
}

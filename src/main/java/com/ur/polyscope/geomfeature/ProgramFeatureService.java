package com.ur.polyscope.geomfeature;

import com.ur.polyscope.visualizer.geom.GeomFeature;

import java.util.List;

/**
 * Tells which features the loaded program defines beside the installation's.
 */
public interface ProgramFeatureService {

    /**
     * The program's features that are registered by name now.
     */
    List<GeomFeature> getProgramFeatures();
}

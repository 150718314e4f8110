package gui.program.services;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.GeomFeatureObserver;
import com.ur.reference.Reference;
import com.ur.reference.ReferenceHandlingStrategy;

/**
 * Keeps a feature reference strategy in step with the features: a rename moves the references to
 * the new name, a change is told to the owners of the feature's reference.
 */
class FeatureOwnerUpdater<R extends Reference<String, GeomFeature>> implements GeomFeatureObserver {

    private final ReferenceHandlingStrategy<String, GeomFeature, R> strategy;

    FeatureOwnerUpdater(ReferenceHandlingStrategy<String, GeomFeature, R> strategy) {
        this.strategy = strategy;
    }

    @Override
    public void featureRenamed(GeomFeature feature, String oldName) {
        strategy.keyChange(oldName, feature.getName());
    }

    @Override
    public void featureChanged(GeomFeature feature) {
        strategy.referenceChange(strategy.getReferenceTo(feature));
    }
}

/*
 * Registers a feature as the lasting owner of its reference, so the feature is updated when that
 * reference is substituted. Only GeomFeatureReference instances are handled. Each registration
 * asks the provider for the handling strategy and prunes invalid references. It then hands the
 * strategy a new weakly-holding owner with a one-element list of owned references.
 */
package gui.program.services;

import com.ur.polyscope.geomfeature.FeatureInternal;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.geomfeature.SpatialFeatureReference;
import com.ur.polyscope.geomfeature.owner.FeatureReferenceOwnerManager;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class FeatureReferenceOwnerManagerImpl implements FeatureReferenceOwnerManager {

    private final Provider<GeomFeatureReferenceHandlingStrategy> referenceHandlingStrategyProvider;

    @Inject
    public FeatureReferenceOwnerManagerImpl(Provider<GeomFeatureReferenceHandlingStrategy> referenceHandlingStrategyProvider) {
        this.referenceHandlingStrategyProvider = referenceHandlingStrategyProvider;
    }

    @Override
    public <T extends SpatialFeature> void registerReferenceOwner(FeatureInternal<T> featureInternal, SpatialFeatureReference<T> referenceBase) {
        // Other reference kinds are skipped silently; no owner is created and no pruning happens.
        if(!(referenceBase instanceof GeomFeatureReference)) {
            return;
        }
        GeomFeatureReferenceHandlingStrategy geomFeatureReferenceHandlingStrategy = this.referenceHandlingStrategyProvider.get();
        // Pruning runs before the new owner is added, on every registration.
        geomFeatureReferenceHandlingStrategy.removeInvalidReferences();
        // The owner starts with the reference's current key and keeps featureInternal only through
        // a weak reference.
        FeaturePermanentReferenceOwner<T> owner = new FeaturePermanentReferenceOwner<>(featureInternal, referenceBase.getKey());
        ArrayList<GeomFeatureReference> refs = new ArrayList<>();
        refs.add((GeomFeatureReference)referenceBase);
        geomFeatureReferenceHandlingStrategy.setOwnedReferences(owner, refs);
    }
}

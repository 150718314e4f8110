/*
 * Lets a feature follow substitutions of its reference. When the reference is replaced, the new
 * one is pushed into the feature and its key is kept. The feature is held only weakly, so this
 * owner never keeps it alive. Once the feature is collected, substitution does nothing and
 * hasRealOwner reports false.
 */
package gui.program.services;

import com.ur.polyscope.geomfeature.FeatureInternal;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.geomfeature.SpatialFeatureReference;
import com.ur.reference.Reference;
import com.ur.reference.ReferenceOwner;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * Reference owner that holds the real feature owner only weakly and updates it
 * when its reference is substituted.
 */
public class FeaturePermanentReferenceOwner<T extends SpatialFeature> implements ReferenceOwner {

    /**
     * Cleared by the garbage collector once nothing else holds the feature, so every get() here is
     * null-checked.
     */
    protected final WeakReference<FeatureInternal<T>> realOwner;

    /**
     * Not final: each accepted substitution overwrites it with the substitute's key, so getKey
     * follows the latest reference.
     */
    protected String key;

    public FeaturePermanentReferenceOwner(FeatureInternal<T> realOwner, String key) {
        this.realOwner = new WeakReference<FeatureInternal<T>>(realOwner);
        this.key = key;
    }

    /**
     * Get an identifying name of the referenced entity
     *
     * @return key
     */
    public String getKey() {
        return key;
    }

    @Override
    public void referenceStateChanged(Reference<?, ?> ref) {

    }

    @Override
    public void substituteReference(Reference<?, ?> original, Reference<?, ?> substitute) {
        FeatureInternal<T> owner = realOwner.get();
        // The feature has already been collected, so there is nothing to update.
        if (owner == null) {
            return;
        }
        // Substitutes of any other reference kind are ignored, leaving both owner and key
        // unchanged.
        if(!(substitute instanceof SpatialFeatureReference)) {
            return;
        }

        SpatialFeatureReference<T> r = (SpatialFeatureReference<T>)substitute;

        owner.setFeatureRef(r);
        key = r.getKey();
    }

    @Override
    public Collection<Object> getReferenceEntities(Collection<Object> collection) {
        // Contributes no entities of its own; the caller's collection comes back as passed.
        return collection;
    }

    public boolean hasRealOwner() {
        return (realOwner.get() != null);
    }
}

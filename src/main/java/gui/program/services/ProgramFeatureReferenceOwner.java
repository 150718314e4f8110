package gui.program.services;

import com.ur.reference.Reference;
import com.ur.reference.ReferenceOwner;

import gui.installation.services.ProgramLookupService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Owns the feature references that expressions typed into the cards name, so that a feature
 * renamed in the installation is substituted in the shown program. The rename is no program step,
 * so the substitution is not recorded for undo either.
 */
@Singleton
public class ProgramFeatureReferenceOwner implements ReferenceOwner {

    private final GeomFeatureReferenceHandlingStrategy strategy;
    private final ProgramLookupService programLookupService;
    private final List<GeomFeatureReference> owned = new ArrayList<GeomFeatureReference>();

    @Inject
    ProgramFeatureReferenceOwner(GeomFeatureReferenceHandlingStrategy strategy, ProgramLookupService programLookupService) {
        this.strategy = strategy;
        this.programLookupService = programLookupService;
    }

    /**
     * The reference to the named feature, owned from now on.
     */
    public GeomFeatureReference getReference(String name) {
        GeomFeatureReference reference = strategy.getReference(name);
        if (!owned.contains(reference)) {
            owned.add(reference);
            strategy.setOwnedReferences(this, owned);
        }
        return reference;
    }

    @Override
    public void referenceStateChanged(Reference<?, ?> reference) {
    }

    @Override
    public void substituteReference(Reference<?, ?> original, Reference<?, ?> substitute) {
        owned.remove(original);
        owned.add((GeomFeatureReference) substitute);
        programLookupService.getProgramRootNode().substituteReference(original, substitute);
    }

    @Override
    public Collection<Object> getReferenceEntities(Collection<Object> collection) {
        collection.addAll(owned);
        return collection;
    }
}

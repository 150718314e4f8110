package gui.program.services;

import com.ur.polyscope.geomfeature.ProgramFeature;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.GeomFeatureObserver;
import com.ur.reference.ReferenceHandlingStrategyImpl;
import com.ur.util.event.EventNotificationService;

import java.util.List;

/**
 * Base class for all GeomFeatureVariableHandlingStrategies. This is a base type that
 * allows several strategy instantiations, for affecting different sets of
 * GeomFeatureVariables.
 */
public abstract class GeomFeatureVariableHandlingStrategy extends ReferenceHandlingStrategyImpl<String, GeomFeature, GeomFeatureVariable> {
    /**
     * Naming service used to deregister program features when a variable
     * reference is removed.
     */
    protected final NamingService namingService;

    /**
     * Service which is used to resolve references to program elements.
     */
    protected final ProgramReferenceService programReferenceService;

    /**
     * Constructor for all GeomFeatureVariableHandlingStrategy implementations,
     * which registers the strategy for geometry feature events. The actual
     * implementations must implement the creation of a GeomFeatureVariable.
     */
    GeomFeatureVariableHandlingStrategy(final NamingService namingService, final ProgramReferenceService programReferenceService) {
        // Package-private, so only subclasses in this package can be created.
        this.namingService = namingService;
        this.programReferenceService = programReferenceService;

        // Subscribes this strategy to geometry feature events, as the feature-reference strategy
        // does.
        EventNotificationService.register(this, GeomFeatureObserver.class, new FeatureOwnerUpdater<>(this));
    }

    /**
     * The implementation according to the specific subclass. This is the factory
     * that creates the GeomFeatureVariables.
     */
    @Override
    protected abstract GeomFeatureVariable createReference(String key);

    @Override
    protected String getKeyFor(GeomFeature target) {
        // The feature name is the key, so renaming a feature changes which key it maps to.
        return target.getName();
    }

    @Override
    protected void referenceRemoved(final GeomFeatureVariable reference) {
        // If any feature exists that is named like the reference just removed, we remove that as well

        final List<NamedEntity> entitiesWithName = namingService.getEntitiesWithName(reference.getDisplayName());
        for (NamedEntity ne : entitiesWithName) {

            if (ne instanceof ProgramFeature) {
                namingService.deregisterNamedEntity(ne);
            }

        }
    }
}

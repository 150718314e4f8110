/*
 * Name-based reference to a geometric feature that stores only the name and finds the feature
 * again on demand. dereference returns the first GeomFeature the naming service lists under that
 * name, or null if there is none. dereferenceInUnderwayInstallation asks the container of the
 * installation being edited instead. toString prefers the resolved feature's text and otherwise
 * falls back to a display form of the stored name.
 */
package gui.program.services;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.geomfeature.SpatialFeatureReference;
import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.reference.NameReference;
import com.ur.util.logging.Log;

import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.tools.LanguagePack;

public abstract class GeomFeatureReferenceBase extends NameReference<GeomFeature> implements SpatialFeatureReference {

    /**
     * Marked transient, so Java serialization skips this field.
     */
    private final transient NamingService namingService;
    private UnderwayInstallationProvider underwayInstallationProvider;

    public GeomFeatureReferenceBase(String referencedName, NamingService namingService, UnderwayInstallationProvider underwayInstallationProvider) {
        super(referencedName);
        this.namingService = namingService;
        this.underwayInstallationProvider = underwayInstallationProvider;
    }

    @Override
    public GeomFeature dereference() {
        Iterable<NamedEntity> entities = namingService.getEntitiesWithName(getKey());
        // If several entities share the name, the first GeomFeature in the naming service's
        // iteration order is returned and non-feature entities are skipped.
        for (NamedEntity each : entities) {
            if (each instanceof GeomFeature) {
                return (GeomFeature)each;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        GeomFeature referencedGeomFeature = dereference();
        if (referencedGeomFeature != null) {
            return referencedGeomFeature.toString();
        }
        String referencedName = getKey();
        if (referencedName != null) {
            return getFeatureClassName(referencedName);
        } else {
            // A null key is logged with a fresh exception to capture a stack trace, and fixed text
            // is returned instead of throwing.
            Log.error("The name of the referenced feature is null", new NullPointerException());
            return "FEATURE ERROR";
        }
    }

    public static String getFeatureClassName(String referencedName) {
        if (referencedName != null) {
            // Joint names are stored as language resource keys
            if (referencedName.matches("Joint_[06]_name")) {
                referencedName = LanguagePack.getTextResource().get(referencedName);
            }
        }
        return referencedName;
    }

    public SpatialFeature dereferenceInUnderwayInstallation() {
        // Resolves the key through the underway installation's container rather than the naming
        // service, so the result can differ from dereference.
        return underwayInstallationProvider.getUnderwayInstallation().getComponent(SetupFeatureContainerNode.class).getFeatureByName(getKey());
    }
}

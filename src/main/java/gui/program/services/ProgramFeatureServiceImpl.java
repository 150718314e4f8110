/*
 * Builds a new list on each call from every entity registered with the naming service, first
 * filtered to the program-feature type and then narrowed to those that are also geometric
 * features.
 */
package gui.program.services;

import com.ur.polyscope.geomfeature.ProgramFeature;
import com.ur.polyscope.geomfeature.ProgramFeatureService;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Finds the program's features among the entities registered with the naming service.
 */
public class ProgramFeatureServiceImpl implements ProgramFeatureService {

    private final NamingService namingService;

    @Inject
    public ProgramFeatureServiceImpl(NamingService namingService) {
        this.namingService = namingService;
    }

    @Override
    public List<GeomFeature> getProgramFeatures() {
        List<GeomFeature> result = new ArrayList<GeomFeature>();
        for (NamedEntity each : namingService.getAllEntities().filterByType(ProgramFeature.class).getFilteredCollection()) {
            // An entity of the program-feature type that is not a GeomFeature is skipped rather
            // than cast, so the result can be shorter than the filtered collection.
            if (each instanceof GeomFeature) {
                result.add((GeomFeature) each);
            }
        }
        return result;
    }
}

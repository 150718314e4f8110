/*
 * Provides createReference for the inherited variable handling strategy. Each call returns a new
 * GeomFeatureVariable built from the name, the inherited naming and program reference services, a
 * fresh VarNamingStrategy and the stored underway-installation provider.
 */
package gui.program.services;

import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.viewfacade.naming.NamingService;

import javax.inject.Inject;

public class G5GeomFeatureVariableHandlingStrategy extends GeomFeatureVariableHandlingStrategy {

    private final UnderwayInstallationProvider underwayInstallationProvider;

    @Inject
    public G5GeomFeatureVariableHandlingStrategy(NamingService namingService,
                                                 ProgramReferenceService programReferenceService,
                                                 UnderwayInstallationProvider underwayInstallationProvider) {
        super(namingService, programReferenceService);
        this.underwayInstallationProvider = underwayInstallationProvider;
    }

    @Override
    protected GeomFeatureVariable createReference(String referencedName) {
        // Each variable gets its own VarNamingStrategy; nothing is cached between calls.
        return new GeomFeatureVariable(referencedName, namingService, programReferenceService, new VarNamingStrategy(), underwayInstallationProvider);
    }
}

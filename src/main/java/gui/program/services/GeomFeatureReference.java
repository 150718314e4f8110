/*
 * Concrete feature reference that adds nothing to its base beyond the @ReferenceToInstallation
 * marker. The package-private constructor means it is created by injection or from within this
 * package.
 */
package gui.program.services;

import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.view.variables.ReferenceToInstallation;

import javax.inject.Inject;

@ReferenceToInstallation
public class GeomFeatureReference extends GeomFeatureReferenceBase {

    @Inject
    GeomFeatureReference(String referencedName, NamingService namingService, UnderwayInstallationProvider underwayInstallationProvider) {
        super(referencedName, namingService, underwayInstallationProvider);
    }

}

/*
 * Wires the geometry feature services into the injection framework: it registers the named-entity
 * source and static injection for joggable features, and adds the post-create feature
 * initialization only on G5 generation robots.
 */
package gui.geom;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.installation.domain.PostCreateInstallation;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.viewfacade.naming.NamedEntitySource;
import com.ur.view.geometric.GeomFeatureChangedListenerImpl;

import gui.main.Activator;

public class FeatureServiceBinder implements ServicesBinder {

	public void bind(Binder binder) {
		binder.bindToExtensionPoint(NamedEntitySource.class, FeatureEntitySource.class);
		binder.requestStaticBinding(JoggableGeomFeature.class);

		// On other generations no post-create feature initialization is registered by this binder.
		if(Activator.getGeneration() == GenerationService.Generation.G5){
			binder.bindToExtensionPoint(PostCreateInstallation.class, InitializeFeaturesPostCreateInstallation.class);
		}

	}

	@Override
	public void load(Builder builder) {
		// Listens from now on, so every feature change marks the installation modified.
		builder.get(GeomFeatureChangedListenerImpl.class);
	}
}

package gui.geom;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.domain.PostCreateInstallation;
import com.ur.polyscope.installation.domain.UnderWayInstallation;

import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import javax.inject.Inject;

/**
 * Gives an installation that has no features the feature container of a new installation (base,
 * tool and camera view), made by the generation's feature factory; a created one at once, a loaded
 * one before it becomes current.
 */
public class InitializeFeaturesPostCreateInstallation implements PostCreateInstallation, UnderWayInstallation {

	private final GeomFeatureFactory geomFeatureFactory;

	@Inject
	public InitializeFeaturesPostCreateInstallation(GeomFeatureFactory geomFeatureFactory) {
		this.geomFeatureFactory = geomFeatureFactory;
	}

	@Override
	public void postCreate(Installation installation) {
		addFeatureContainerIfMissing(installation);
	}

	@Override
	public void installationUnderWay(Installation installation) {
		addFeatureContainerIfMissing(installation);
	}

	public void addFeatureContainerIfMissing(Installation installation) {
		if (installation.getComponent(SetupFeatureContainerNode.class) == null) {
			installation.setComponent(geomFeatureFactory.createFeatureContainer());
		}
	}
}

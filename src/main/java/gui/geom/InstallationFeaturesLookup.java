package gui.geom;

import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.polyscope.visualizer.viewfacade.ISetupFeatureContainerNode;

import gui.polyscope.setup.treenodes.SetupTreeContainer;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The features of the current installation, for the 3D views and the feature screens: the feature
 * container as the installation's setup tree holds it.
 */
public class InstallationFeaturesLookup implements FeaturesLookup {

	private final Provider<SetupTreeContainer> setupTree;

	@Inject
	public InstallationFeaturesLookup(Provider<SetupTreeContainer> setupTree) {
		this.setupTree = setupTree;
	}

	@Override
	public ISetupFeatureContainerNode getFeatureContainer() {
		return setupTree.get().getFeatureContainerNode();
	}
}

/*
 * Supplies geometric features to the naming service. getNamedEntities returns every geometry
 * feature held by the installation's SetupFeatureContainerNode. reservedNames lists the built-in
 * view names and the feature type names.
 */
package gui.geom;

import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntitySource;

import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

public class FeatureEntitySource implements NamedEntitySource {

	private final InstallationComponentLookup lookup;

	@Inject
	public FeatureEntitySource(InstallationComponentLookup lookup) {
		this.lookup = lookup;
	}


	public Collection<? extends NamedEntity> getNamedEntities() {
		// The cast assumes the lookup holds a SetupFeatureContainerNode component; any other type
		// would throw ClassCastException here.
		SetupFeatureContainerNode features = (SetupFeatureContainerNode) lookup.getComponent(SetupFeatureContainerNode.class);

		return features.getAllGeomFeatures();
	}

	@Override
	public Collection<? extends String> reservedNames() {
		// A HashSet, so a standard name that equals its class name appears only once.
		HashSet<String> typeNames = new HashSet<String>();
        // CameraView contributes only its class name, unlike BaseView and ToolView, which also
        // reserve their standard names.
        typeNames.add(CameraView.getFeatureClassName());
        typeNames.add(BaseView.getFeatureClassName());
        typeNames.add(BaseView.getStandardName());
        typeNames.add(ToolView.getFeatureClassName());
        typeNames.add(ToolView.getStandardName());
        typeNames.add(WorldTransform.getFeatureClassName());
        typeNames.add(GeomPoseNode.getFeatureClassName());
        typeNames.add(GeomLineNode.getFeatureClassName());
        typeNames.add(GeomPlaneNode.getFeatureClassName());
        return typeNames;
	}

}

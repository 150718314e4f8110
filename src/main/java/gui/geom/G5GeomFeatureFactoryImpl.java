/*
 * Makes the generation-specific factory mark created features as variables. Pose nodes are
 * variables unless they are the base. Plane and line nodes always are.
 */
package gui.geom;

import com.ur.i18n.CommandNamesResource;
import com.ur.injection.Builder;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.viewfacade.naming.NamingService;

import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import javax.inject.Inject;

public class G5GeomFeatureFactoryImpl extends GeomFeatureFactoryImpl {

	@Inject
	public G5GeomFeatureFactoryImpl(final NamingService namingService,
	                                final CommandNamesResource commandResource,
	                                Builder builder,
	                                RobotInstallationSite site){
		super(namingService, commandResource, builder, site);
	}

	@Override
	protected GeomPoseNode createGeomPoseNode(boolean isBase) {
		GeomPoseNode geomPoseNode = super.createGeomPoseNode(isBase);
		// Both the current flag and the persisted flag are set, so the variable state should
		// survive saving and reloading. For example, isBase true gives false for both.
		geomPoseNode.setIsVariable(!isBase, false);
		geomPoseNode.setPersistedIsVariable(!isBase);
		return geomPoseNode;
	}

	@Override
	protected GeomPlaneNode createGeomPlaneNode() {
		GeomPlaneNode geomPlaneNode = super.createGeomPlaneNode();
		// Planes, like lines below, become variables regardless of any arguments.
		geomPlaneNode.setIsVariable(true, false);
		geomPlaneNode.setPersistedIsVariable(true);
		return geomPlaneNode;
	}

	@Override
	protected GeomLineNode createGeomLineNode() {
		GeomLineNode geomLineNode = super.createGeomLineNode();
		geomLineNode.setIsVariable(true, false);
		geomLineNode.setPersistedIsVariable(true);
		return geomLineNode;
	}

}

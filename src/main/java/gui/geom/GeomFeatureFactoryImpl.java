/*
 * Creates the points, lines and planes of an installation, and the feature container of a new one.
 * Each create method builds its node through a protected hook. name() then makes the name unique
 * against both the naming service and the current installation's features, and registers the node
 * with the naming service. The protected create methods are where a subclass can supply other node
 * types. The container instead gets its views from the injection builder.
 */
package gui.geom;

import com.ur.i18n.CommandNamesResource;
import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.polyscope.robot.configuration.RobotConfigurationProvider;
import com.ur.polyscope.robot.configuration.controller.ConfigurationState;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import javax.inject.Inject;

/**
 * Feature factory of the G3 generation: features start as non-variables, each with a name that
 * neither the naming service nor the installation's features hold ("Point_1", "Line_2", ...).
 */
public class GeomFeatureFactoryImpl implements GeomFeatureFactory {

	private final NamingService namingService;
	private final CommandNamesResource commandResource;
	private final Builder builder;
	private final RobotInstallationSite site;

	@Inject
	public GeomFeatureFactoryImpl(NamingService namingService, CommandNamesResource commandResource, Builder builder,
	                              RobotInstallationSite site) {
		this.namingService = namingService;
		this.commandResource = commandResource;
		this.builder = builder;
		this.site = site;
	}

	@Override
	public GeomPoseNode createPoseNode(boolean isSubFeature, boolean isHiddenSubFeature) {
		GeomPoseNode result = createGeomPoseNode(isSubFeature);
		// A hidden sub-feature is made non-joggable. isSubFeature only reaches createGeomPoseNode,
		// which here ignores it.
		result.setJoggableEnabled(!isHiddenSubFeature);
		// The base name carries the suffix "_1"; name() numbers it on while that name is taken.
		name(result, commandResource.geomPoint() + "_1");
		return result;
	}

	@Override
	public GeomPoseNode createPoseNode(String name, ToolPosition pose, JointPositionVector jointPositions, ContributorInfo contributorInfo) {
		// With contributor info the point is a contributed node and bypasses the
		// createGeomPoseNode hook.
		GeomPoseNode result = contributorInfo == null ? createGeomPoseNode(false) : new GeomPoseNodeContributed(contributorInfo);
		// Missing joint positions become an empty vector, so setPosition is never given null. The
		// pose itself must not be null, since toPose6d is called on it.
		result.setPosition(jointPositions == null ? new JointPositionVector() : jointPositions, pose.toPose6d());
		name(result, name);
		return result;
	}

	@Override
	public GeomLineNode createLineNode() {
		GeomLineNode result = createGeomLineNode();
		name(result, commandResource.geomLine() + "_1");
		return result;
	}

	@Override
	public GeomPlaneNode createPlaneNode() {
		GeomPlaneNode result = createGeomPlaneNode();
		name(result, commandResource.geomPlane() + "_1");
		return result;
	}

	@Override
	public SetupFeatureContainerNode createFeatureContainer() {
		// CameraView takes the robot configuration provider and state from the builder. BaseView
		// is built whole by the builder, and ToolView is constructed directly.
		CameraView cameraView = new CameraView(new WorldTransform(), builder.get(RobotConfigurationProvider.class),
				builder.get(ConfigurationState.class));
		return new SetupFeatureContainerNode(builder.get(BaseView.class), new ToolView(), cameraView);
	}

	/**
	 * A new point; a base point is one that a line or plane is built from.
	 */
	protected GeomPoseNode createGeomPoseNode(boolean isBase) {
		return new GeomPoseNode();
	}

	protected GeomPlaneNode createGeomPlaneNode() {
		return new GeomPlaneNode();
	}

	protected GeomLineNode createGeomLineNode() {
		return new GeomLineNode();
	}

	/**
	 * Gives the feature the name, numbered on while the naming service or the installation's
	 * features hold it, and registers it.
	 */
	private void name(GeomFeature feature, String name) {
		// The unique name is set before registering, so the naming service records the entity
		// under its final name.
		feature.setName(namingService.makeUniqueName(feature.getClass(), name, installationFeatures()));
		namingService.registerNamedEntity(feature);
	}

	private NamedEntityCollection installationFeatures() {
		Installation installation = site.getInstallation();
		// With no installation yet, or one without a feature container, an empty collection is
		// passed, and only the naming service's names limit the choice.
		SetupFeatureContainerNode container = installation == null ? null : installation.getComponent(SetupFeatureContainerNode.class);
		return container == null ? new NamedEntityCollection() : new NamedEntityCollection(container.getAllGeomFeatures());
	}
}

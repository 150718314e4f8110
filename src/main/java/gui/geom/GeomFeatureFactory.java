package gui.geom;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.polyscope.valueobjects.value.ToolPosition;

import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

/**
 * Creates the features of the installation with unique names; each robot generation has its own.
 */
public interface GeomFeatureFactory {

    /**
     * A new, untaught point. A sub-feature is a point of a line or plane; a hidden one, which the
     * feature tree does not show, cannot be jogged in.
     */
    GeomPoseNode createPoseNode(boolean isSubFeature, boolean isHiddenSubFeature);

    /**
     * A taught point named from the given name; a contributed one when the contributor is given.
     * Without joint positions the point has the pose only.
     */
    GeomPoseNode createPoseNode(String name, ToolPosition pose, JointPositionVector jointPositions, ContributorInfo contributorInfo);

    GeomLineNode createLineNode();

    GeomPlaneNode createPlaneNode();

    /**
     * The features of a new installation: base, tool and camera view.
     */
    SetupFeatureContainerNode createFeatureContainer();
}

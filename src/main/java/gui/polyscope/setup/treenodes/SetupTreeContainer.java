package gui.polyscope.setup.treenodes;

import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The root of the installation's setup tree, which the setup screens edit: it holds the feature
 * container of the current installation first, then the Installation screen's other setup nodes,
 * and adds and removes that installation's features.
 */
@Singleton
public class SetupTreeContainer extends DefaultMutableTreeNode {

  private final InstallationComponentLookup installationLookup;

  @Inject
  public SetupTreeContainer(InstallationComponentLookup installationLookup) {
    this.installationLookup = installationLookup;
  }

  /**
   * The current installation's feature container, put first in this tree in place of the one of the
   * installation before; the tree's other nodes stay.
   */
  public SetupFeatureContainerNode getFeatureContainerNode() {
    SetupFeatureContainerNode container = installationLookup.getComponent(SetupFeatureContainerNode.class);
    if (container != null && container.getParent() != this) {
      if (getChildCount() > 0 && getChildAt(0) instanceof SetupFeatureContainerNode) {
        remove(0);
      }
      insert(container, 0);
    }
    return container;
  }

  /**
   * False, and nothing added, when the feature's name is taken.
   */
  public boolean insertGeomNode(GeomFeature feature) {
    return getFeatureContainerNode().insertGeomNode(feature);
  }

  public void insertGeomLineNodeBetweenPoints(GeomFeature line, GeomFeature point1, GeomFeature point2) {
    getFeatureContainerNode().insertGeomLineNodeBetweenPoints(line, point1, point2);
  }

  public void removeGeomFeature(GeomFeature feature) {
    getFeatureContainerNode().removeGeomFeature(feature);
  }
}

package gui.polyscope.setup.treenodes;

import com.ur.polyscope.installation.InstallationNode;

import gui.installation.RobotInstallationLookupService;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A leaf of the setup tree standing for a part of the current installation, which it finds through
 * the lookup service each time it is asked.
 */
public abstract class SetupTreeNodeWithErrorInfo extends DefaultMutableTreeNode {

  protected final RobotInstallationLookupService robotInstallationLookupService;

  protected SetupTreeNodeWithErrorInfo(RobotInstallationLookupService robotInstallationLookupService) {
    super(null, false);
    this.robotInstallationLookupService = robotInstallationLookupService;
  }

  /**
   * The part of the current installation this node stands for.
   */
  public abstract InstallationNode getInstallationNode();
}

/*
 * Stand-in for the 3D renderer: the installation's feature tree as the renderer sees it.
 */
package com.ur.polyscope.visualizer.viewfacade;

import com.ur.polyscope.visualizer.geom.GeomFeature;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The root of the installation's feature tree, with the tree model that shows it.
 */
public interface ISetupFeatureContainerNode extends MutableTreeNode {

    TreeNode getRoot();

    GeomFeature getCameraView();

    DefaultTreeModel getTreeModel();

    void setTreeModel(DefaultTreeModel treeModel);
}

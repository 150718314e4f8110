package com.ur.polyscope.program.nodes;

import com.ur.polyscope.program.ProgramComponent;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * The tree model of a program: every change to the program tree goes through it so the tree view
 * and the naming service follow.
 */
public interface ProgramModel extends ProgramComponent, TreeModel {

    void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index);

    void removeNodeFromParent(MutableTreeNode node);

    /** Tells the view that the node's text changed. */
    void nodeChanged(TreeNode node);

    void makeVisible(AbstractProgramNode node);
    /** Tells the view that the node's subtree changed. */
    void nodeStructureChanged(TreeNode node);
}

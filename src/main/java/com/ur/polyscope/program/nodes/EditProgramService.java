package com.ur.polyscope.program.nodes;

import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;

import gui.polyscope.program.InsertNodeStrategy;
import gui.polyscope.program.RemoveNodeStrategy;
import gui.program.SuppressedNode;
import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.tree.MutableTreeNode;

/**
 * Edits the program tree: inserts, removes, moves, suppresses and copies nodes through the
 * program's tree model, and keeps the selection.
 */
@Singleton
public class EditProgramService {
    private final ProgramSelectionModel selectionModel;
    private final RemoveNodeStrategy removeNodeStrategy;
    private final Provider<InsertNodeStrategy.MoveAfterInsertStrategy> afterPlacement;
    private final Provider<InsertNodeStrategy.MoveBeforeInsertStrategy> beforePlacement;
    private final NamingService namingService;
    private AbstractProgramNode clipboard;

    @Inject
    public EditProgramService(ProgramSelectionModel selectionModel, RemoveNodeStrategy removeNodeStrategy,
                              Provider<InsertNodeStrategy.MoveAfterInsertStrategy> afterPlacement,
                              Provider<InsertNodeStrategy.MoveBeforeInsertStrategy> beforePlacement,
                              NamingService namingService) {
        this.namingService = namingService;
        this.afterPlacement = afterPlacement;
        this.beforePlacement = beforePlacement;
        this.selectionModel = selectionModel;
        this.removeNodeStrategy = removeNodeStrategy;
    }

    public AbstractProgramNode getSelected() {
        return selectionModel.getCurrentNode();
    }

    public void setSelected(AbstractProgramNode node) {
        selectionModel.setSelected(node);
    }

    /**
     * Appends the node as the last child of the parent.
     */
    public boolean addNode(AbstractProgramNode nodeToAdd, AbstractProgramNode parentNode) {
        parentNode.getProgramTreeModel().insertNodeInto(nodeToAdd, parentNode, parentNode.getChildCount());
        return true;
    }

    /**
     * Inserts through the insertion rules; a refused insert changes nothing.
     */
    public boolean insertNodeAfter(AbstractProgramNode toInsert, AbstractProgramNode pivot) {
        return toInsert != null && pivot != null && afterPlacement.get().insert(toInsert, pivot);
    }

    /**
     * Inserts as the last child of the parent, through the insertion rules.
     */
    public boolean insertNodeInto(AbstractProgramNode toInsert, AbstractProgramNode parent) {
        return toInsert != null && parent != null && afterPlacement.get().insertInto(toInsert, parent);
    }

    public boolean insertNodeBefore(AbstractProgramNode toInsert, AbstractProgramNode pivot) {
        return toInsert != null && pivot != null && beforePlacement.get().insert(toInsert, pivot);
    }

    /**
     * Removes the node and selects its next sibling, else its previous sibling, else its parent.
     * Returns the removed nodes, or null when the node has no parent or may not be removed, which
     * a message tells.
     */
    public Collection<AbstractProgramNode> deleteNode(AbstractProgramNode nodeToRemove) {
        if (nodeToRemove == null || nodeToRemove.getParent() == null) {
            return null;
        }
        if (!removeNodeStrategy.canRemove(nodeToRemove)) {
            URDialogCreator.showMessageDialog(LanguagePack.getTextResource().couldNotRemoveNode());
            return null;
        }
        AbstractProgramNode parent = (AbstractProgramNode) nodeToRemove.getParent();
        AbstractProgramNode nextSelected = (AbstractProgramNode) parent.getChildAfter(nodeToRemove);
        if (nextSelected == null) {
            nextSelected = (AbstractProgramNode) parent.getChildBefore(nodeToRemove);
        }
        nodeToRemove.getProgramTreeModel().removeNodeFromParent(nodeToRemove);
        if (getSelected() == nodeToRemove) {
            setSelected(nextSelected != null && nextSelected.getParent() == parent ? nextSelected : parent);
        }
        return Collections.singletonList(nodeToRemove);
    }

    @CompoundProgramChange
    public boolean moveNodeUp(AbstractProgramNode node) {
        return move(node, -1);
    }

    @CompoundProgramChange
    public boolean moveNodeDown(AbstractProgramNode node) {
        return move(node, 1);
    }

    /**
     * Moves the node among its siblings; a node already first or last, or locked in its parent,
     * stays.
     */
    private boolean move(AbstractProgramNode node, int delta) {
        if (node == null || node.getParent() == null || !removeNodeStrategy.canRemove(node)) {
            return false;
        }
        MutableTreeNode parent = (MutableTreeNode) node.getParent();
        int index = parent.getIndex(node) + delta;
        if (index < 0 || index >= parent.getChildCount()) {
            return false;
        }
        ProgramModel programModel = node.getProgramTreeModel();
        programModel.removeNodeFromParent(node);
        programModel.insertNodeInto(node, parent, index);
        // The removal took the node's row out of the tree's selection; selecting it anew tells the tree.
        setSelected(null);
        setSelected(node);
        return true;
    }

    /**
     * Puts a SuppressedNode in place of the node, or the wrapped node back in place of a
     * SuppressedNode, and selects what is now in the tree.
     */
    @CompoundProgramChange
    public void suppressNode(AbstractProgramNode node) {
        if (node == null || node.getParent() == null) {
            return;
        }
        AbstractProgramNode replacement = node instanceof SuppressedNode ? ((SuppressedNode) node).getSuppressedNode() : new SuppressedNode(node);
        MutableTreeNode parent = (MutableTreeNode) node.getParent();
        int index = parent.getIndex(node);
        ProgramModel programModel = node.getProgramTreeModel();
        programModel.removeNodeFromParent(node);
        programModel.insertNodeInto(replacement, parent, index);
        setSelected(replacement);
    }

    /**
     * Keeps a copy, so later edits of the node do not change what is pasted.
     */
    public void copyToClipboard(AbstractProgramNode node) {
        if (node != null) {
            clipboard = node.clone();
        }
    }

    public void cutToClipboard(AbstractProgramNode node) {
        if (node != null && deleteNode(node) != null) {
            clipboard = node;
        }
    }

    /**
     * Inserts a new copy of the clipboard after the pivot, so it can be pasted again. The entities
     * the copy made anew take the next free names where theirs are taken, as inserted ones do.
     */
    public boolean pasteNodeAfter(AbstractProgramNode pivot) {
        if (clipboard == null) {
            return false;
        }
        AbstractProgramNode copy = clipboard.clone();
        List<NamedEntity> originals = clipboard.getProgramEntitiesInSubtree(new NamedEntityCollection()).getFilteredCollection();
        NamedEntityCollection copies = copy.getProgramEntitiesInSubtree(new NamedEntityCollection());
        for (int i = 0; i < originals.size(); i++) {
            NamedEntity each = copies.getFilteredCollection().get(i);
            if (each != originals.get(i) && namingService.isNameUsed(each.getClass(), each.getName())) {
                each.setName(namingService.makeUniqueName(each.getClass(), each.getName(), copies));
                // A waypoint under a new name is no longer linked to the one it was copied from.
                if (each instanceof WaypointNode) {
                    ((WaypointNode) each).clonePositionReferences();
                }
            }
        }
        if (!insertNodeAfter(copy, pivot)) {
            return false;
        }
        setSelected(copy);
        return true;
    }
}

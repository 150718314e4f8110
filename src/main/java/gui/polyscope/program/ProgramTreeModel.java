/*
 * Tree model for a program. Inserts and removals run on the Swing thread and keep naming
 * registrations, placeholder children, program-root links, execution flow and observers in step.
 * Each operation enables the defined cache for its whole duration and disables it in a finally
 * block. An insert also vetoes isUndefined calls on the parent during the change. After changing
 * the children, the model fires a precise insert or remove event when the child count moved by
 * exactly one, and a structure change otherwise. It then updates the parent's execution flow and
 * notifies ProgramTreeChangeObserver listeners. nodeChanged also re-announces every ancestor below
 * the root.
 */
package gui.polyscope.program;

import com.ur.lang.PrimitiveUtils;
import com.ur.polyscope.program.ProgramComponent;
import com.ur.polyscope.program.cache.DefinedCache;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramModel;
import com.ur.polyscope.program.undoredo.ProgramTreeChange;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.swing.SwingUtil;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.program.EntityFactory;
import gui.program.PlaceholderNode;
import gui.program.ProgramRootNode;
import gui.program.UpdateExecutionFlowComponent;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import javax.inject.Inject;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

@SuppressWarnings("serial")
public class ProgramTreeModel extends DefaultTreeModel implements ProgramModel {

    private final NamingService namingService;
    private final EntityFactory entityFactory;
    private final ControlProgramTreeStructure controlProgramTreeStructure;
    private final ProgramNodeInsertState programNodeInsertState;
    private final DefinedCache programNodeDefinedCache;

    @Inject
    public ProgramTreeModel(NamingService namingService, EntityFactory entityFactory, ControlProgramTreeStructure controlProgramTreeStructure,
                            ProgramNodeInsertState programNodeInsertState, DefinedCache programNodeDefinedCache) {
        // The model starts with no root.
        super(null);
        this.namingService = namingService;
        this.entityFactory = entityFactory;
        this.controlProgramTreeStructure = controlProgramTreeStructure;
        this.programNodeInsertState = programNodeInsertState;
        this.programNodeDefinedCache = programNodeDefinedCache;
    }

    @Override
    @ProgramTreeChange
    public void insertNodeInto(final MutableTreeNode newChild, final MutableTreeNode parent, final int index) {
        // Tree changes are applied on the Swing thread
        SwingUtil.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                uiInsertNodeInto(newChild, parent, index);
            }
        });
    }

    /**
     * Failures are logged, not thrown. The new subtree's names are deregistered so that names
     * registered before the failure do not remain.
     */
    final void uiInsertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
        try {
            programNodeDefinedCache.enable();
            programNodeInsertState.vetoCallsToIsUndefined(parent);
            tryInsertNodeInto(newChild, parent, index);
        } catch (Exception exception) {
            Log.error("Failed to insert " + newChild + " into [" + index + "]", exception);
            if (newChild instanceof AbstractProgramNode) {
                namingService.deregisterNamedEntities((NamedEntityCollection)((AbstractProgramNode)newChild).getProgramEntitiesInSubtree(new NamedEntityCollection()));
            }
        } finally {
            // The nested try makes sure the cache is disabled even if nodeChanged throws. The
            // parent is reported as changed only when cancelling the veto returns true.
            try {
                if (programNodeInsertState.cancelVetoForCallsToIsUndefined(parent)) {
                    nodeChanged(parent);
                }
            } finally {
                programNodeDefinedCache.disable();
            }
        }

    }

    private void tryInsertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
        // The program root is copied from the parent before insertion. A parent that is not a
        // program node yields null, and nothing is set.
        setProgramRoot(getProgramRoot(parent), newChild);
        int before = parent.getChildCount();
        // A parent that allows children and holds only a placeholder loses that placeholder, and
        // the new child goes to index 0 whatever index was requested.
        final boolean removePlaceholder = parent instanceof AbstractProgramNode && ((AbstractProgramNode) parent).getNodeType().isChildrenAllowed() && parent.getChildCount() == 1 &&
                parent.getChildAt(0) instanceof PlaceholderNode;
        if (removePlaceholder) {
            parent.remove(0);
            index = 0;
        }
        // The bound uses the child count taken after any placeholder removal.
        index = PrimitiveUtils.between(index, 0, parent.getChildCount());
        parent.insert(newChild, index);

        // When a placeholder was swapped out, the count does not grow. For example, a parent
        // holding [placeholder] gives before = 1; the remove leaves 0 and the insert makes 1, and
        // since 1 ≠ 2 a structure change fires instead of an insert event.
        if (parent.getChildCount() == before + 1) {
            nodesWereInserted(parent, new int[] { index });
        } else {
            nodeStructureChanged(parent);
        }

        // Names are registered after the tree events, for the whole inserted subtree.
        NamedEntityCollection container = (NamedEntityCollection) ((AbstractProgramNode) newChild).getProgramEntitiesInSubtree(new NamedEntityCollection());
        namingService.registerNamedEntities(container);

        // Execution flow and observers are updated only when the parent is a program node.
        if (parent instanceof AbstractProgramNode) {
            UpdateExecutionFlowComponent.updateExecutionFlow((AbstractProgramNode) parent);
            fireProgramTreeChange(new ProgramTreeChangeObserver.ProgramTreeEvent(ProgramTreeChangeObserver.Type.NODE_INSERTED, (AbstractProgramNode) newChild, (AbstractProgramNode) parent));
        }
    }

    @Override
    @ProgramTreeChange
    public void removeNodeFromParent(final MutableTreeNode node) {
        // Tree changes are applied on the Swing thread
        SwingUtil.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                uiRemoveNodeFromParent(node);
            }
        });
    }

    /**
     * A node without a parent throws before the cache is enabled. Any later failure shows a dialog
     * instead of propagating.
     */
    final void uiRemoveNodeFromParent(MutableTreeNode node) {
        MutableTreeNode parent = (MutableTreeNode) node.getParent();
        if (parent == null) {
            throw new IllegalArgumentException("node does not have a parent.");
        }
        try {
            programNodeDefinedCache.enable();
            tryRemoveNodeFromParent((AbstractProgramNode) node, parent);
        } catch (Exception e) {
            URDialogCreator.showMessageDialog(LanguagePack.getTextResource().couldNotRemoveNode());
        } finally {
            programNodeDefinedCache.disable();
        }
    }

    private void tryRemoveNodeFromParent(AbstractProgramNode node, MutableTreeNode parent) {
        int[] indices = new int[1];
        Object[] removedArray = new Object[1];

        // The count before removal decides between a precise remove event and a structure change.
        final int before = parent.getChildCount();
        indices[0] = parent.getIndex(node);
        parent.remove(indices[0]);

        // Names are deregistered only when the node asks for that on delete.
        if (node.isUnregisterProgramReferencesOnDelete()) {
            namingService.deregisterNamedEntities((NamedEntityCollection)node.getProgramEntitiesInSubtree(new NamedEntityCollection()));
        }

        removedArray[0] = node;

        // If the node still sits at its old index, the removal did not take. A dialog is shown,
        // and no events, placeholder or flow update follow.
        if (parent.getChildCount() > indices[0] && parent.getChildAt(indices[0]) == node) {
            URDialogCreator.showMessageDialog(LanguagePack.getTextResource().couldNotRemoveNode());
        } else {
            // For example, 3 children before and 2 after fires nodesWereRemoved with the old
            // index. Any other count means the parent changed more than one child, so listeners
            // get a full structure change.
            if (parent.getChildCount() != before - 1) {
                nodeStructureChanged(parent);
            } else {
                nodesWereRemoved(parent, indices, removedArray);
            }

            // A placeholder is needed only when the parent is now empty and its type both allows
            // children and requires a placeholder. It gets the parent's program root and is made
            // visible.
            boolean insertPlaceholder = isPlaceholderRequired(parent);
            if (insertPlaceholder) {
                PlaceholderNode placeholderNode = entityFactory.createPlaceholderNode();
                parent.insert(placeholderNode, 0);
                nodesWereInserted(parent, new int[] { 0 });
                setProgramRoot(getProgramRoot(parent), placeholderNode);
                controlProgramTreeStructure.makeVisible(placeholderNode);
            }

            if (parent instanceof AbstractProgramNode) {
                UpdateExecutionFlowComponent.updateExecutionFlow((AbstractProgramNode) parent);
                fireProgramTreeChange(new ProgramTreeChangeObserver.ProgramTreeEvent(ProgramTreeChangeObserver.Type.NODE_REMOVED, node, (AbstractProgramNode) parent));
            }
        }
    }

    private boolean isPlaceholderRequired(MutableTreeNode node) {
        final boolean hasNoChildren = node.getChildCount() == 0;
        final boolean isChildrenAllowed = node instanceof AbstractProgramNode && ((AbstractProgramNode) node).getNodeType().isChildrenAllowed();
        final boolean isPlaceHolderRequired = node instanceof AbstractProgramNode && ((AbstractProgramNode) node).getNodeType().isPlaceHolderRequired();

        if (hasNoChildren && isChildrenAllowed && isPlaceHolderRequired) {
            return true;
        }
        return false;
    }

    private void fireProgramTreeChange(final ProgramTreeChangeObserver.ProgramTreeEvent event) {
        EventNotificationService.notify(ProgramTreeChangeObserver.class, new NotificationStrategy<ProgramTreeChangeObserver>() {
            @Override
            public void notify(ProgramTreeChangeObserver listener) {
                listener.handleProgramTreeEvent(event);
            }
        });
    }

    private ProgramRootNode getProgramRoot(MutableTreeNode mutableTreeNode) {
        if (mutableTreeNode instanceof AbstractProgramNode) {
            return ProgramRootNode.get((AbstractProgramNode) mutableTreeNode);
        } else {
            return null;
        }
    }

    private void setProgramRoot(ProgramRootNode programRootNode, MutableTreeNode dstNode) {
        if (programRootNode != null && dstNode instanceof AbstractProgramNode) {
            ProgramRootNode.setProgramRoot(programRootNode, (AbstractProgramNode) dstNode);
        }
    }

    /**
     * A node's change can change the height of its row and of its ancestors' rows (they show
     * whether something under them is incomplete). The tree takes such a row anew and moves the
     * rows after it only when told of that node by its own path, as its hidden root has no row.
     */
    @Override
    public void nodeChanged(TreeNode node) {
        super.nodeChanged(node);
        // For example, a node three levels below the root fires for itself, its parent and its
        // grandparent. The loop stops at the root, which gets only the super event.
        for (TreeNode each = node; each != null && each != root; each = each.getParent()) {
            fireTreeNodesChanged(this, getPathToRoot(each), null, null);
        }
    }

    @Override
    public void makeVisible(AbstractProgramNode node) {
        // Does nothing when no structure controller was given.
        if (controlProgramTreeStructure != null) {
            controlProgramTreeStructure.makeVisible(node);
        }
    }

    @Override
    public Class<? extends ProgramComponent> getType() {
        // Reports the ProgramModel interface as the component type, not this class.
        return ProgramModel.class;
    }
}

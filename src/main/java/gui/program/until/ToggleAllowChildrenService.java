package gui.program.until;

import com.ur.polyscope.program.nodes.ProgramModel;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;

import gui.program.EntityFactory;
import gui.program.PlaceholderNode;

import javax.inject.Inject;
import javax.swing.tree.MutableTreeNode;

/**
 * Turns the actions of the Until node a card shows on and off: on gives the node an empty
 * placeholder to insert actions at, off removes its actions. The card's toggle shows the state.
 */
public class ToggleAllowChildrenService {

    /**
     * The toggle on the card.
     */
    public interface View {
        void setToggled(boolean allowed);
    }

    /**
     * Gives the Until node the card shows now.
     */
    public interface NodeProvider {
        UntilNode getNode();
    }

    private final EntityFactory entityFactory;
    private View view;
    private NodeProvider nodeProvider;

    @Inject
    public ToggleAllowChildrenService(EntityFactory entityFactory) {
        this.entityFactory = entityFactory;
    }

    public void bind(View view, NodeProvider nodeProvider) {
        this.view = view;
        this.nodeProvider = nodeProvider;
    }

    /**
     * Sets the toggle to the state of the node the card shows.
     */
    public void updateView() {
        UntilNode node = nodeProvider == null ? null : nodeProvider.getNode();
        if (view != null && node != null) {
            view.setToggled(node.getAllowsChildren());
        }
    }

    /**
     * Allows or removes the node's actions, as one undo step. False, changing nothing, when there
     * is no node or it is not in a program.
     */
    @CompoundProgramChange
    public boolean setChildrenAllowed(boolean allowed) {
        UntilNode node = nodeProvider == null ? null : nodeProvider.getNode();
        ProgramModel model = node == null ? null : node.getProgramTreeModel();
        if (model == null) {
            return false;
        }
        if (allowed == node.getAllowsChildren()) {
            return true;
        }
        if (allowed) {
            node.setActionsAllowed(true);
            PlaceholderNode placeholder = entityFactory.createPlaceholderNode();
            model.insertNodeInto(placeholder, node, 0);
            model.makeVisible(placeholder);
        } else {
            while (node.getChildCount() > 0) {
                model.removeNodeFromParent((MutableTreeNode) node.getChildAt(node.getChildCount() - 1));
            }
            node.setActionsAllowed(false);
        }
        node.textHasChanged();
        return true;
    }
}

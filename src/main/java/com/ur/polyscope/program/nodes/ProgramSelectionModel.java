package com.ur.polyscope.program.nodes;

import com.ur.polyscope.program.ProgramComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Holds the selected node of the program and tells its listeners when the selection changes.
 */
@Singleton
public class ProgramSelectionModel implements ProgramComponent {

    /**
     * Told of each new selected node.
     */
    public interface Listener {
        void selectionChanged(AbstractProgramNode selected);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private AbstractProgramNode currentNode;

    public AbstractProgramNode getCurrentNode() {
        return currentNode;
    }

    /**
     * Listeners are told only when the node differs from the selected one.
     */
    public void setSelected(AbstractProgramNode node) {
        if (node == currentNode) {
            return;
        }
        currentNode = node;
        for (Listener listener : listeners) {
            listener.selectionChanged(node);
        }
    }

    /**
     * Selects the node before the selected one in preorder; the tree root is not selected.
     */
    public void selectPreviousNode() {
        if (currentNode != null) {
            selectIfNotRoot(currentNode.getPreviousNode());
        }
    }

    /**
     * Selects the node after the selected one in preorder, if there is one.
     */
    public void selectNextNode() {
        if (currentNode != null) {
            selectIfNotRoot(currentNode.getNextNode());
        }
    }

    private void selectIfNotRoot(DefaultMutableTreeNode node) {
        if (node instanceof AbstractProgramNode && node.getParent() != null) {
            setSelected((AbstractProgramNode) node);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public Class<? extends ProgramComponent> getType() {
        return ProgramSelectionModel.class;
    }
}

package gui.commandpanels;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

import gui.tree.ProgramTreeProvider;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Expands, collapses and shows nodes in the program tree for the cards and the tree model.
 */
@Singleton
public class ControlProgramTreeStructure {

    private final Provider<ProgramTreeProvider> programTreeProvider;

    /**
     * The tree is looked up at each call, as the panel holding it is built after the cards.
     */
    @Inject
    public ControlProgramTreeStructure(Provider<ProgramTreeProvider> programTreeProvider) {
        this.programTreeProvider = programTreeProvider;
    }

    /**
     * Expands the node's ancestors and scrolls the node into view.
     */
    public void makeVisible(AbstractProgramNode node) {
        JTree tree = getTree(node);
        if (tree != null) {
            TreePath path = new TreePath(node.getPath());
            tree.makeVisible(path);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * Expands the node so its children show.
     */
    public void makeChildrenVisible(AbstractProgramNode node) {
        expandPathTo(node);
    }

    public void expandPathTo(AbstractProgramNode node) {
        JTree tree = getTree(node);
        if (tree != null) {
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    public void collapsePathTo(AbstractProgramNode node) {
        JTree tree = getTree(node);
        if (tree != null) {
            tree.collapsePath(new TreePath(node.getPath()));
        }
    }

    /**
     * The program tree, or null when it does not show the node's program.
     */
    private JTree getTree(AbstractProgramNode node) {
        JTree tree = programTreeProvider.get().getTree();
        if (tree.getModel() == null || tree.getModel().getRoot() != node.getRoot()) {
            return null;
        }
        return tree;
    }
}

package gui.polyscope.program;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.inject.Singleton;
import javax.swing.tree.TreeNode;

/**
 * The parents a node is being inserted into. While the insert runs the parent's subtree is
 * half built, so asking it whether it is undefined is vetoed until the insert is done.
 */
@Singleton
public class ProgramNodeInsertState {

    private final Set<TreeNode> vetoed = Collections.newSetFromMap(new IdentityHashMap<TreeNode, Boolean>());

    public void vetoCallsToIsUndefined(TreeNode node) {
        vetoed.add(node);
    }

    /**
     * Lifts the veto; true when the node was vetoed.
     */
    public boolean cancelVetoForCallsToIsUndefined(TreeNode node) {
        return vetoed.remove(node);
    }
}

/*
 * Checks RemoveNodeStrategy.canRemove against minimal program nodes that differ only in whether
 * their children are locked.
 */
package gui.polyscope.program;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.view.program.CommandPanel;

import org.junit.Test;

/**
 * A node may not be removed from a parent whose children are locked.
 */
public class RemoveNodeStrategyTest {

    /**
     * The smallest concrete AbstractProgramNode: it has no card class and a fixed children-locked
     * flag.
     */
    private static class Node extends AbstractProgramNode {
        private final boolean childrenLocked;

        Node(boolean childrenLocked) {
            super(new ProgramNodeTypeImpl(true, false));
            this.childrenLocked = childrenLocked;
        }

        @Override
        public Class<? extends CommandPanel<?>> getCardClass() {
            return null;
        }

        @Override
        public boolean isChildrenLocked() {
            return childrenLocked;
        }
    }

    @Test
    public void refusesChildOfLockedParentOnly() {
        Node locked = new Node(true);
        Node lockedChild = new Node(false);
        locked.add(lockedChild);
        Node open = new Node(false);
        Node openChild = new Node(false);
        open.add(openChild);
        // Each parent has one child. Only the child of the locked parent is refused.
        RemoveNodeStrategy strategy = new RemoveNodeStrategy();
        assertFalse(strategy.canRemove(lockedChild));
        assertTrue(strategy.canRemove(openChild));
    }
}

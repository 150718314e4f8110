package gui.polyscope.program.rules.removal;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.rules.ProgramNodeRemovalRule;

/**
 * Refuses to remove a node whose parent has its children locked.
 */
public class TreeNodeChildrenLockedRemovalRule implements ProgramNodeRemovalRule {

    @Override
    public boolean canRemove(AbstractProgramNode toRemove) {
        return !(toRemove.getParent() instanceof AbstractProgramNode && ((AbstractProgramNode) toRemove.getParent()).isChildrenLocked());
    }
}

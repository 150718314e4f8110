package gui.polyscope.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.rules.ProgramNodeRemovalRule;

import gui.polyscope.program.rules.removal.TreeNodeChildrenLockedRemovalRule;
import gui.program.MainProgram;

/**
 * Removal strategy with TreeNodeChildrenLockedRemovalRule; the main program is never removed, as a
 * program has one.
 */
public class RemoveNodeStrategy extends AbstractRemoveNodeStrategy {
    public RemoveNodeStrategy() {
        addRule(new TreeNodeChildrenLockedRemovalRule());
        addRule(new ProgramNodeRemovalRule() {
            @Override
            public boolean canRemove(AbstractProgramNode toRemove) {
                return !(toRemove instanceof MainProgram);
            }
        });
    }
}

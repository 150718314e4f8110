package gui.polyscope.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.rules.ProgramNodeRemovalRule;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of removal rules: a node may be removed only when every rule allows it.
 */
public abstract class AbstractRemoveNodeStrategy {
    private final List<ProgramNodeRemovalRule> rules = new ArrayList<ProgramNodeRemovalRule>();

    protected void addRule(ProgramNodeRemovalRule rule) {
        rules.add(rule);
    }

    public boolean canRemove(AbstractProgramNode toRemove) {
        for (ProgramNodeRemovalRule rule : rules) {
            if (!rule.canRemove(toRemove)) {
                return false;
            }
        }
        return true;
    }
}

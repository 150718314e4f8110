package gui.polyscope.program;

import gui.polyscope.program.rules.removal.TreeNodeChildrenLockedRemovalRule;

/**
 * Removal strategy whose only rule is TreeNodeChildrenLockedRemovalRule.
 */
public class RemoveNodeStrategy extends AbstractRemoveNodeStrategy {
    public RemoveNodeStrategy() {
        addRule(new TreeNodeChildrenLockedRemovalRule());
    }
}

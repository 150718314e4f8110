package com.ur.polyscope.program.nodes.rules;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

/**
 * Decides whether a node may be removed from its parent.
 */
public interface ProgramNodeRemovalRule {

    boolean canRemove(AbstractProgramNode toRemove);
}

package com.ur.polyscope.program.nodes.rules;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

/**
 * Decides whether a node may be inserted under a parent at an index, and says why not.
 */
public interface ProgramNodeInsertionRule {

    boolean canInsert(AbstractProgramNode toInsert, AbstractProgramNode parent, int index);

    /** The message for a refused insertion; only asked after canInsert returned false. */
    String getErrorMessage(AbstractProgramNode toInsert, AbstractProgramNode parent, int index);
}

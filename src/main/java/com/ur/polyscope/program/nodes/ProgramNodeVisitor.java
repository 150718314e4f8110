package com.ur.polyscope.program.nodes;

/**
 * Visits the nodes of a program tree; a node's accept hands itself and then its children to it.
 */
public interface ProgramNodeVisitor {

    void visit(AbstractProgramNode node);
}

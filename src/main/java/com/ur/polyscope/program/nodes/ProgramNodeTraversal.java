package com.ur.polyscope.program.nodes;

/**
 * A node of the program tree, as the program's selection walks through it.
 */
public interface ProgramNodeTraversal {
}

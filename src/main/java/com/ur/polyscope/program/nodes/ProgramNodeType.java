package com.ur.polyscope.program.nodes;

/**
 * What a kind of program node allows in the tree.
 */
public interface ProgramNodeType {

    boolean isChildrenAllowed();

    /** True when the node gets a placeholder child whenever it has no children. */
    boolean isPlaceHolderRequired();
}

/*
 * Answers the ProgramNodeType questions from two flags fixed when the object is made, so its
 * answers never change afterwards.
 */
package com.ur.polyscope.program.nodes;

/**
 * A ProgramNodeType holding its two flags.
 */
public class ProgramNodeTypeImpl implements ProgramNodeType {
    private final boolean childrenAllowed;
    private final boolean placeHolderRequired;

    /**
     * Both parameters are booleans, so swapped arguments still compile; the children flag comes
     * first.
     */
    public ProgramNodeTypeImpl(boolean childrenAllowed, boolean placeHolderRequired) {
        this.childrenAllowed = childrenAllowed;
        this.placeHolderRequired = placeHolderRequired;
    }

    @Override
    public boolean isChildrenAllowed() {
        return childrenAllowed;
    }

    @Override
    public boolean isPlaceHolderRequired() {
        return placeHolderRequired;
    }
}

package com.ur.polyscope.program.nodes;

/**
 * A program node that groups its children under a name.
 */
public interface FolderNode {
}

package com.ur.polyscope.program;

/**
 * The root of a program tree, as the program's listeners are given it.
 */
public interface ProgramRootNode {
}

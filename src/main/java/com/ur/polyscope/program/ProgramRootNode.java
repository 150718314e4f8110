package com.ur.polyscope.program;

import com.ur.polyscope.scriptwriter.ScriptGenerator;

/**
 * The root of a program tree, as the program's listeners are given it.
 */
public interface ProgramRootNode extends ScriptGenerator {
}

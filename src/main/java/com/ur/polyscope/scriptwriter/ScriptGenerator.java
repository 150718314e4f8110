package com.ur.polyscope.scriptwriter;

/**
 * What a script is generated for (the program root); the variable preamble is written for it.
 */
public interface ScriptGenerator {
}

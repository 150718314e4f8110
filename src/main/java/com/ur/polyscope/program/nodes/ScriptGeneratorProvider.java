package com.ur.polyscope.program.nodes;

import com.ur.polyscope.scriptwriter.ScriptGeneratorLookup;

/**
 * Gives the script generators shared while a program's script is generated.
 */
public interface ScriptGeneratorProvider {
    ScriptGeneratorLookup getScriptGeneratorLookup();
}

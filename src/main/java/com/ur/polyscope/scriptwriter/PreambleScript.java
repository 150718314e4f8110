package com.ur.polyscope.scriptwriter;

/**
 * A program part that writes script ahead of the program's own code.
 */
public interface PreambleScript {

    /** False when the part cannot write its preamble, which keeps the program from running. */
    boolean canGenerateScriptCode();

    void generatePreambleScript(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup);
}

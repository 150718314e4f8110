package gui.program.preamble;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;

/**
 * Writes preamble script for the program nodes of some kind. For one script, setup is called
 * before its first node and cleanup after all nodes.
 */
public interface ProgramNodePreambleScriptGenerator {

    boolean canGenerate(AbstractProgramNode node);

    void setup(ScriptWriter writer);

    void generatePreambleScript(ScriptWriter writer, AbstractProgramNode node);

    void cleanup(ScriptWriter writer);
}

/*
 * Only nodes that have passed canGenerate may be handed to generatePreambleScript, because its
 * cast throws for any other node; setup and cleanup do nothing, as each node writes its own
 * preamble.
 */
package gui.program.preamble;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;

import gui.program.position.PositionNode;

/**
 * Writes each position node's preamble, such as the pose global of a fixed waypoint.
 */
public class PositionNodePreambleScriptGenerator implements ProgramNodePreambleScriptGenerator {

    @Override
    public boolean canGenerate(AbstractProgramNode node) {
        return node instanceof PositionNode;
    }

    /**
     * No state is kept across the nodes of one script.
     */
    @Override
    public void setup(ScriptWriter writer) {
    }

    @Override
    public void generatePreambleScript(ScriptWriter writer, AbstractProgramNode node) {
        ((PositionNode) node).generatePreambleScript(writer);
    }

    @Override
    public void cleanup(ScriptWriter writer) {
    }
}

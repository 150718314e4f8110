package com.ur.polyscope.immi.node;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;

/**
 * A step of the handshake with an injection moulding machine (Euromap 67). The node has no
 * children and no settings; its script calls the script function of its step.
 */
public abstract class ImmiNode extends AbstractProgramNode implements CommandPanelProvider {
    private static final long serialVersionUID = 1L;
    private final String scriptFunction;

    /**
     * @param name the name the program tree shows
     * @param scriptFunction the script function that runs the step
     */
    protected ImmiNode(String name, String scriptFunction) {
        this.scriptFunction = scriptFunction;
        setNodeTypeName(name);
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.appendLine(scriptFunction + "()");
        scriptEnd(writer);
        return writer;
    }

    /**
     * The steps have nothing to edit, so no card.
     */
    @Override
    public Class<? extends CommandPanel<?>> getCardClass() {
        return null;
    }

    @Override
    public String toString() {
        return getNodeTypeName();
    }
}

package com.ur.view.program.stepping;

import com.ur.i18n.TextResource;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.program.ProgramExecutor;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.ProgramRootNode;
import gui.program.position.PositionNode;
import gui.tools.DialogCreator;

/**
 * One step forward of a stepped program: a position node is handed back to be moved to; any other
 * node's script runs on the controller. The selection then moves on to the next node.
 */
public class WriteCodeForStepForward {
    private final AbstractProgramNode currentNode;
    private final AbstractProgramNode nextNode;
    private PositionNode posNode;

    public WriteCodeForStepForward(ProgramRootNode program, ProgramExecutor executor, AbstractProgramNode currentNode,
                                   AbstractProgramNode nextNode, VariableLookupService variableLookupService,
                                   TextResource textResource, DialogCreator dialogCreator) {
        this.currentNode = currentNode;
        this.nextNode = nextNode;
    }

    public WriteCodeForStepForward invoke() {
        if (currentNode instanceof PositionNode) {
            posNode = (PositionNode) currentNode;
        } else {
            ScriptWriter writer = new ScriptWriter();
            writer.defineFunction("step");
            currentNode.generateScriptCode(writer);
            writer.end();
            ControllerSocketSender.sendScript(writer.generateScript());
        }
        if (nextNode != null) {
            nextNode.setSelected();
        }
        return this;
    }

    /**
     * True when the step is a move to {@link #getPosNode()}.
     */
    public boolean is() {
        return posNode != null;
    }

    public PositionNode getPosNode() {
        return posNode;
    }
}

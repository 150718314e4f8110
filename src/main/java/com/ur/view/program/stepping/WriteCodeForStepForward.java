package com.ur.view.program.stepping;

import com.ur.i18n.TextResource;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.program.ProgramExecutor;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.ProgramRootNode;
import gui.program.position.PositionNode;
import gui.tools.DialogCreator;

/**
 * One step forward of a stepped program: a fixed position node is handed back to be moved to; any
 * other node's script runs on the controller. A waypoint that isn't fixed holds no joints of its
 * own, so its move runs there after the program's declarations of the variables and features it
 * names. The selection then moves on to the next node.
 */
public class WriteCodeForStepForward {
    private final ProgramRootNode program;
    private final AbstractProgramNode currentNode;
    private final AbstractProgramNode nextNode;
    private PositionNode posNode;

    public WriteCodeForStepForward(ProgramRootNode program, ProgramExecutor executor, AbstractProgramNode currentNode,
                                   AbstractProgramNode nextNode, VariableLookupService variableLookupService,
                                   TextResource textResource, DialogCreator dialogCreator) {
        this.program = program;
        this.currentNode = currentNode;
        this.nextNode = nextNode;
    }

    public WriteCodeForStepForward invoke() {
        if (currentNode instanceof PositionNode && ((PositionNode) currentNode).getPositionNodeType() == PositionNodeType.FIXED) {
            posNode = (PositionNode) currentNode;
        } else {
            ScriptWriter writer = new ScriptWriter();
            writer.defineFunction("step");
            if (currentNode instanceof PositionNode) {
                program.generateDeclarationsScriptCode(writer);
            }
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
     * True when the step is a move to {@link #getPosNode()}, a fixed waypoint.
     */
    public boolean is() {
        return posNode != null;
    }

    public PositionNode getPosNode() {
        return posNode;
    }
}

/*
 * Checks that no program is running and that the controller can execute, prepares the program for
 * play, then advances from the node selected in the program tree. Nodes that allow children move
 * the selection to a descendant found by getProgramNode. Sub-program calls select the called
 * sub-program. Other nodes are handed to WriteCodeForStepForward, and an auto-move result is
 * returned when that helper reports a position node. Any failure other than an incomplete program
 * is logged and reported as EXECUTION_ERROR.
 */
package com.ur.view.program.stepping;

import com.ur.i18n.TextResource;
import com.ur.move.automove.AutoMoveActionResult;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.AutoMoveTitleComposite;
import com.ur.polyscope.program.ProgramStateHolder;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.polyscope.viewfacade.program.ProgramActionResult;
import com.ur.util.logging.Log;
import com.ur.view.program.ProgramControl;
import com.ur.view.program.ProgramControlPreparePlay;
import com.ur.view.program.ProgramExecutor;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.CallSubProgramNode;
import gui.program.ProgramRootNode;
import gui.program.position.PositionNode;
import gui.tools.DialogCreator;

import java.util.Set;

import javax.inject.Inject;

/**
 * Steps by moving the selection through the program tree. Robot motion goes through the Move screen's
 * automatic move when WriteCodeForStepForward yields a fixed position node; any other waypoint
 * moves by its own script.
 */
public class G3StepProgramService implements StepProgramService {

    private final ProgramExecutor programExecutor;
    private final ProgramControlPreparePlay programControlPreparePlay;
    private final ProgramStateHolder programStateHolder;
    private final TextResource textResource;
    private final VariableLookupService variableLookupService;
    private final DialogCreator dialogCreator;

    @Inject
    public G3StepProgramService(
            ProgramExecutor programExecutor,
            ProgramControlPreparePlay programControlPreparePlay,
            ProgramStateHolder programStateHolder,
            TextResource textResource,
            VariableLookupService variableLookupService,
            DialogCreator dialogCreator
    ){
        this.programExecutor = programExecutor;
        this.programControlPreparePlay = programControlPreparePlay;
        this.programStateHolder = programStateHolder;
        this.textResource = textResource;
        this.variableLookupService = variableLookupService;
        this.dialogCreator = dialogCreator;
    }

    @Override
    public ProgramActionResult canStepProgram(ProgramRootNode program) {
        // A running program is reported as a result, while a controller that cannot execute raises
        // DisconnectedFromController, which callers must catch.
        if (programExecutor.isProgramRunning()) {
            Log.trace("Robot is running program");
            return ProgramActionResult.ALREADY_PLAYING_PROGRAM;
        }
        if (!programExecutor.canExecute()) {
            throw new ProgramControl.DisconnectedFromController();
        }

        return ProgramActionResult.SUCCESS;
    }

    @Override
    public ProgramActionResult stepProgram(ProgramRootNode program) {
        ProgramActionResult result = canStepProgram(program);
        if (result != ProgramActionResult.SUCCESS) {
            return result;
        }
        // Stepping here needs STOPPED, so a paused program, which canStepProgram lets through, is
        // refused with ALREADY_PLAYING_PROGRAM.
        if(programStateHolder.getProgramState() != ProgramState.STOPPED) {
            Log.warning("Program is not stopped");
            return ProgramActionResult.ALREADY_PLAYING_PROGRAM;
        }
        // preparePlay runs only after both state checks pass; a non-SUCCESS result from it is
        // returned unchanged.
        result = programControlPreparePlay.preparePlay(program);
        if (result != ProgramActionResult.SUCCESS) {
            return result;
        }

        return tryStepProgramForward(program);
    }

    private ProgramActionResult tryStepProgramForward(ProgramRootNode program) {
        try {
            ProgramActionResult result = stepForward(program, programExecutor);
            Log.info("Step program: " + result);
            return result;
        } catch (CannotSingleStepOnIncompleteProgram cssoip) {
            throw cssoip;
        } catch (Exception ex) {
            Log.error("Failed for unknown reason", ex);
            return ProgramActionResult.EXECUTION_ERROR;
        }
    }

    private ProgramActionResult stepForward(ProgramRootNode programRootNode, ProgramExecutor executor) {
        // The lookup is cleared at the start of every step, before any code is written for it.
        programRootNode.getScriptGeneratorLookup().clear();
        AbstractProgramNode currentNodeLocal = programRootNode.getComponent(ProgramSelectionModel.class).getCurrentNode();
        if (currentNodeLocal == null) {
            return ProgramActionResult.NO_WHERE_TO_STEP_FROM;
        }
        // The next node is computed before the undefined check, so getProgramNode also runs for a
        // node that then throws.
        final AbstractProgramNode nextNode = getProgramNode(currentNodeLocal);
        if (currentNodeLocal.isUndefined()) {
            throw new CannotSingleStepOnIncompleteProgram();
        } else {
            // Nodes that allow children, other than positions, are not executed. The selection
            // jumps to the found descendant, or stays put if there is none.
            if (currentNodeLocal.getNodeType().isChildrenAllowed() && !(currentNodeLocal instanceof PositionNode)) {
                if (nextNode != null) {
                    nextNode.setSelected();
                }
            } else {
                if (currentNodeLocal instanceof CallSubProgramNode) {
                    CallSubProgramNode cspn = (CallSubProgramNode) currentNodeLocal;
                    // Only the selection moves; no code is written for a call node.
                    cspn.getSubProgramNodeToCall().setSelected();
                } else {
                    WriteCodeForStepForward writeCodeForStepForward = new WriteCodeForStepForward(programRootNode, executor, currentNodeLocal, nextNode, variableLookupService, textResource, dialogCreator).invoke();
                    // When is() returns false, the step ends with SUCCESS after the helper has
                    // run.
                    if (writeCodeForStepForward.is()) {
                        PositionNode posNode = writeCodeForStepForward.getPosNode();
                        // The result names AutoMoveTab and carries the position's joint vector and
                        // text, so the motion is left to that screen.
                        return new AutoMoveActionResult(AutoMoveTab.class, new AutoMoveTitleComposite(posNode.getJointPositionVector(), posNode.toString()));
                    }
                }
            }
        }
        return ProgramActionResult.SUCCESS;
    }

    private AbstractProgramNode getProgramNode(AbstractProgramNode currentNodeLocal){
        AbstractProgramNode nextNode = null;
        // Keeps the last node the set's iteration yields; an empty set leaves null.
        for (AbstractProgramNode p : currentNodeLocal.getNextExecutionProgramNodes()) {
            nextNode = p;
        }
        // Descends while the candidate allows children. It stops at a leaf, at a position, at null
        // when a node has no successors, or when the walk comes back to the starting node.
        while (nextNode != null && nextNode.getNodeType().isChildrenAllowed() && !(nextNode instanceof PositionNode) && nextNode != currentNodeLocal) {
            // For example, if the start's successors are {F}, F allows children and is not a
            // position, and F's successors are {W} with W a PositionNode, the walk returns W. If
            // F's successors were empty, it would return null.
            Set<AbstractProgramNode> nextExecutionProgramNodes = nextNode.getNextExecutionProgramNodes();
            if (nextExecutionProgramNodes.isEmpty()) {
                nextNode = null;
                continue;
            }
            // As above, when a node has several successors the last one iterated wins.
            for (AbstractProgramNode p : nextExecutionProgramNodes){
                nextNode = p;
            }
        }
        return nextNode;
    }

    /**
     * Thrown for an undefined selected node and passed through tryStepProgramForward, so it
     * reaches callers of stepProgram as an unchecked exception.
     */
    public static class CannotSingleStepOnIncompleteProgram extends RuntimeException {
        public CannotSingleStepOnIncompleteProgram() {
            super();
        }
    }
}

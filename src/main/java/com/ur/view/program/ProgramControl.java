/*
 * Gathers the program actions behind one singleton. The checks use the executor and the shared
 * program state holder. Playing adds a start-position check, preparation and script generation,
 * and stepping is handed to the step program service. A missing or incomplete program throws a
 * ProgramControlError subclass, while other failures come back as a ProgramActionResult; the
 * nested error types carry the message and how it is shown to the user.
 */
package com.ur.view.program;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.automove.AutoMoveActionResult;
import com.ur.move.automove.AutoMoveAndStep;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.AutoMoveTitleComposite;
import com.ur.polyscope.program.ProgramStateHolder;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.program.ProgramActionResult;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.program.stepping.StepProgramService;

import gui.program.ProgramRootNode;
import gui.program.position.PositionNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.util.Enumeration;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Plays, pauses, resumes, stops and steps the loaded program on the controller, after checking
 * that it can.
 */
@Singleton
public class ProgramControl {
    /**
     * All fields are injected services; this class keeps no state of its own, and the program
     * state lives in the state holder.
     */
    private final ProgramExecutor programExecutor;
    private final ProgramStateHolder programStateHolder;
    private final ProgramControlPreparePlay programControlPreparePlay;
    private final StepProgramService stepProgramService;
    private final AutoMoveAndStep autoMoveAndStep;

    @Inject
    public ProgramControl(ProgramExecutor programExecutor, ProgramStateHolder programStateHolder,
                          ProgramControlPreparePlay programControlPreparePlay, StepProgramService stepProgramService,
                          AutoMoveAndStep autoMoveAndStep) {
        this.programExecutor = programExecutor;
        this.programStateHolder = programStateHolder;
        this.programControlPreparePlay = programControlPreparePlay;
        this.stepProgramService = stepProgramService;
        this.autoMoveAndStep = autoMoveAndStep;
    }

    public ProgramState getProgramState() {
        return programStateHolder.getProgramState();
    }

    public void setProgramState(ProgramState programState) {
        programStateHolder.setProgramState(programState);
    }

    /**
     * The checks run in a fixed order. A missing program throws. An already playing program and a
     * robot that is not running are reported as results. Only then does an incomplete program
     * throw, so with the robot stopped an incomplete program gives BAD_ROBOT_STATE rather than an
     * exception.
     */
    public ProgramActionResult canRunProgram(ProgramRootNode program) {
        if (program == null) {
            throw new MissingProgram();
        }
        if (programExecutor.isProgramRunning()) {
            return ProgramActionResult.ALREADY_PLAYING_PROGRAM;
        }
        if (!programExecutor.canExecute()) {
            return ProgramActionResult.BAD_ROBOT_STATE;
        }
        if (program.isUndefined()) {
            throw new IncompleteProgram();
        }
        return ProgramActionResult.SUCCESS;
    }

    /**
     * When the robot is farther than epsilon from the program's first position, the result asks
     * to move it there first.
     */
    public ProgramActionResult playProgram(ProgramRootNode program, double epsilon) {
        ProgramActionResult result = canRunProgram(program);
        // The start position is looked up only when the program may run. A null start, as for a
        // program whose first position node is not fixed, skips the distance check and plays at
        // once.
        JointPositionVector start = result == ProgramActionResult.SUCCESS ? getFirstAvailableJointPositionVector(program) : null;
        if (start != null && !isAt(start, epsilon)) {
            return new AutoMoveActionResult(AutoMoveTab.class,
                    new AutoMoveTitleComposite(start, LanguagePack.getText("Move_robot_to_start")));
        }
        if (result == ProgramActionResult.SUCCESS) {
            // Listeners hear about the play before preparation, so they are told even if
            // preparation then throws; they hear about the running script only once sending
            // succeeded.
            notifyPlay(program, null);
            result = programControlPreparePlay.preparePlay(program);
        }
        if (result == ProgramActionResult.SUCCESS) {
            ScriptWriter script = program.generateScriptCode(new ScriptWriter());
            if (programExecutor.runProgram(script)) {
                notifyPlay(program, script);
            } else {
                // A script that is empty or could not be sent becomes EXECUTION_ERROR, and no
                // playing notice goes out.
                result = ProgramActionResult.EXECUTION_ERROR;
            }
        }
        return result;
    }

    public ProgramActionResult pauseProgram(ProgramRootNode program) {
        if (program == null) {
            throw new MissingProgram();
        }
        return programExecutor.pauseProgram() ? ProgramActionResult.SUCCESS : ProgramActionResult.EXECUTION_ERROR;
    }

    /**
     * A paused program goes on where it stopped; any other plays from the start.
     */
    public ProgramActionResult resumeProgram(ProgramRootNode program) {
        // Any state other than paused plays from the start with an epsilon of 0, so any difference
        // in any joint from the first position asks for a move to the start.
        if (getProgramState() != ProgramState.PAUSED) {
            return playProgram(program, 0);
        }
        return programExecutor.resumeProgram() ? ProgramActionResult.SUCCESS : ProgramActionResult.EXECUTION_ERROR;
    }

    public boolean canStopProgram() {
        return getProgramState() == ProgramState.PLAYING || getProgramState() == ProgramState.PAUSED;
    }

    public ProgramActionResult stopProgram() {
        return programExecutor.stopProgram() ? ProgramActionResult.SUCCESS : ProgramActionResult.EXECUTION_ERROR;
    }

    /**
     * Selects the main program, where playing and stepping start.
     */
    public void rewindProgram(ProgramRootNode program) {
        if (program == null) {
            throw new MissingProgram();
        }
        program.getComponent(ProgramSelectionModel.class).setSelected(program.getMainProgram());
    }

    public ProgramActionResult canStepProgram(ProgramRootNode program) {
        if (program == null) {
            throw new MissingProgram();
        }
        return stepProgramService.canStepProgram(program);
    }

    public ProgramActionResult stepProgram(ProgramRootNode program) {
        if (program == null) {
            throw new MissingProgram();
        }
        return stepProgramService.stepProgram(program);
    }

    /**
     * The joint positions of the program's first position node when it is fixed and has them; null
     * if none, or when the first position node is not fixed, as its stored joints are not its position.
     */
    public JointPositionVector getFirstAvailableJointPositionVector(ProgramRootNode program) {
        // Walks the main program in preorder. A fixed position node with no joints or undefined
        // joints is passed over and the search goes on, but the first position node that is not
        // fixed ends it with null.
        for (Enumeration<?> en = program.getMainProgram().preorderEnumeration(); en.hasMoreElements(); ) {
            Object node = en.nextElement();
            if (node instanceof PositionNode) {
                if (((PositionNode) node).getPositionNodeType() != PositionNodeType.FIXED) {
                    return null;
                }
                JointPositionVector position = ((PositionNode) node).getJointPositionVector();
                if (position != null && !position.isUndefined()) {
                    return position;
                }
            }
        }
        return null;
    }

    /**
     * Tells the play listeners that the program is about to play, or, with its script, that it plays.
     */
    private static void notifyPlay(final ProgramRootNode program, final ScriptWriter script) {
        // A null script marks the preparing notice and a non-null one the playing notice, so both
        // notices go through this one method.
        EventNotificationService.notify(PlayProgramListener.class, new NotificationStrategy<PlayProgramListener>() {
            public void notify(PlayProgramListener listener) {
                if (script == null) {
                    listener.preparingPlay(program);
                } else {
                    listener.playing(program, script);
                }
            }
        });
    }

    /**
     * Compares each joint of the target with the latest robot state; one joint off by more than
     * epsilon is enough to be away. With epsilon 0.01, target joints {0.0, 1.50} and actual joints
     * {0.0, 1.52} differ by 0.02 in the second joint, so the robot is not at the start.
     */
    private static boolean isAt(JointPositionVector position, double epsilon) {
        double[] target = position.getJoints();
        double[] actual = RobotState.getLatestRobotState().jointPosition.getJoints();
        for (int i = 0; i < target.length; i++) {
            if (Math.abs(target[i] - actual[i]) > epsilon) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null start position does nothing; otherwise the auto-move helper is asked to move to it
     * under the name start.
     */
    public void autoMoveToStart(JointPositionVector startPosition, double epsilon) {
        if (startPosition != null) {
            autoMoveAndStep.moveTo(startPosition, "start");
        }
    }

    /**
     * A program action that could not be done; it tells the user or only the log.
     */
    public static class ProgramControlError extends RuntimeException {
        public ProgramControlError(String message) {
            super(message);
        }

        /**
         * Logs first, then shows the message as both the title and the text of a warning dialog.
         */
        public void logAndInformUser() {
            silentlyLog();
            URDialogCreator.showTitledWarningDialog(getMessage(), getMessage());
        }

        public void silentlyLog() {
            Log.warning(getMessage());
        }
    }

    public static class MissingProgram extends ProgramControlError {
        public MissingProgram() {
            super("No program is loaded");
        }
    }

    public static class IncompleteProgram extends ProgramControlError {
        public IncompleteProgram() {
            super(LanguagePack.getTextResource().programNotCompleteTitle());
        }

        /**
         * Shows an error dialog instead of a warning, with the message as the title and separate
         * texts for what is wrong and what to do.
         */
        @Override
        public void logAndInformUser() {
            silentlyLog();
            URDialogCreator.showErrorDialog(getMessage(), LanguagePack.getTextResource().programNotCompleteMessage(),
                    LanguagePack.getTextResource().programNotCompleteSuggestion());
        }
    }

    public static class DisconnectedFromController extends ProgramControlError {
        public DisconnectedFromController() {
            super("Not connected to the controller");
        }
    }
}

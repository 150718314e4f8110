/*
 * Tracks the robot program's run state and offers play, pause, resume, stop, step, rewind and
 * auto-move operations, each delegated to an injected ProgramControl. Collaborators arrive through
 * static setters, and every operation reads those statics, so they must be set before any call.
 * Setting the flip manager registers one inner listener for robot state, controller socket and
 * robot message events. That listener turns incoming samples into STOPPED, PAUSED, PLAYING or
 * PROHIBITED, writes the result into ProgramControl and notifies ProgramStateListener subscribers.
 * Action results from the dialog paths pass through a shared handler that triggers robot
 * requirement checks or an auto-move card request.
 */
package gui.polyscope;

import com.ur.lang.StringUtils;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.automove.AutoMoveActionResult;
import com.ur.polyscope.controllerinterface.ControllerSocketListener;
import com.ur.polyscope.program.ProgramHolder;
import com.ur.polyscope.program.ProgramStateListener;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.polyscope.viewfacade.program.ProgramActionResult;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.program.ProgramEventType;
import com.ur.swing.FlipManager;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.polyscope.ReservedNames;
import com.ur.view.program.ProgramControl;
import com.ur.view.program.stepping.G3StepProgramService;

import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DashBoard {

    /**
     * Tolerance passed to ProgramControl's auto-move and play calls on the paths that may show
     * dialogs; the no-dialog variant below is far looser (0.8 against 0.005).
     */
    private static final double AUTOMATIC_MOVE_EPSILON = 0.005;

    private static final double AUTOMATIC_MOVE_EPSILON_WHEN_NO_DIALOGS = 0.8;
    private static RunningRobotRequirement runningRobotRequirement;
    /**
     * Written only by UserProgramStateHandler from robot messages and kept apart from the state
     * held by ProgramControl.
     */
    private static ProgramState userProgramState = ProgramState.STOPPED;
    public static boolean autoLoadingNoPopups = false;
    private static ProgramControl programControl;
    private static FlipManager flipManager;
    private static ProgramHolder programHolder;

    /**
     * Most members are static, so an instance only forwards a few calls to the static operations.
     */
    protected DashBoard() {
    }

    /**
     * Static injection point; a null programControl makes every operation below fail with a
     * NullPointerException.
     */
    @Inject
    public static void setProgramControl(ProgramControl programControl) {
        DashBoard.programControl = programControl;
    }

    @Inject
    public static void setProgramHolder(ProgramHolder programHolder) {
        DashBoard.programHolder = programHolder;
    }

    @Inject
    public static void setRunningRobotRequirement(RunningRobotRequirement runningRobotRequirement) {
        DashBoard.runningRobotRequirement = runningRobotRequirement;
    }

    /**
     * Stores the manager used by requestForAutoMoveCardIfNeeded and starts listening; each call
     * creates a fresh listener and registers it again.
     */
    public static void setFlipManagerToHandleAutoMove(FlipManager flipManager) {
        DashBoard.flipManager = flipManager;
        startDashBoard();
    }

    //initialization
    private static void startDashBoard() {
        // One instance serves all three event kinds, so they share its previous-sample snapshot
        // and its state-setting path.
        UpdateProgramState listener = new UpdateProgramState();
        EventNotificationService.register(DashBoard.class, RobotStateListener.class, listener);
        EventNotificationService.register(DashBoard.class, ControllerSocketListener.class, listener);
        EventNotificationService.register(DashBoard.class, RobotMessageListener.class, listener);
    }

    public void setMainProgram(ProgramRootNode program) {
        setProgram(program);
    }

    /**
     * Acts only when the program reference differs by identity, so setting the same instance again
     * does nothing. A loaded program is stopped first, clearing to null also asks views to clean
     * up, and the PRE and POST events bracket the swap in the holder.
     */
    public static void setProgram(ProgramRootNode program) {
        if (program != programHolder.getProgram()) {
            if (programHolder.getProgram() != null) {
                stopProgram();
            }
            if (program == null) {
                EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.CLEANUP_CONTRIBUTION_VIEWS));
            }

            EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.PRE_NEW_PROGRAM));
            programHolder.setProgram(program);
            EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.POST_NEW_PROGRAM));
        }
    }

    @Deprecated
    public static ProgramRootNode getProgram() {
        // Casts whatever the holder contains; the result is null when no program is loaded, and
        // many operations below pass it on unchecked.
        return (ProgramRootNode) programHolder.getProgram();
    }

    //returns the program state determined solely by messages from the robot (non synthetic. See also getProgramState())
    public static ProgramState getUserProgramState() {
        return userProgramState;
    }

    //the real program state now also with synthetic PROHIBITED states (which means we can't know what's happening in the program)
    public static ProgramState getProgramState() {
        return programControl.getProgramState();
    }

    //re-sends the current program state to all listeners
    public static void fanOutProgramState() {
        ProgramState currentState = programControl.getProgramState();
        // Passing the same state as both old and new lets listeners refresh even though nothing
        // changed.
        notifyProgramStateChanged(currentState, currentState);
    }

    //goes through a series of steps, while showing no dialogues to the user or asking for permission.
    //we are essentially asking the ProgramControl Object to do its job.
    public boolean playRobotProgramNoDialogs() {
        // Goes through playNoDialogs, which skips handleProgramActionResult, so no notifications
        // or auto-move cards follow; any exception is logged and reported as false.
        try {
            if (playNoDialogs() == ProgramActionResult.SUCCESS) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.error("Play program failed", e);
            return false;
        }
    }

    public boolean stopRobotProgram() {
        return stopProgram();
    }

    public boolean pauseRobotProgram() {
        return pauseProgram();
    }

    public static boolean stopProgram() {
        try {
            // No program is passed, so a stop is attempted even when none is loaded; any
            // non-SUCCESS result or exception gives false.
            if (programControl.stopProgram() == ProgramActionResult.SUCCESS) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.error("Stop program failed", e);
            return false;
        }
    }

    public static boolean pauseProgram() {
        try {
            if (programControl.pauseProgram(getProgram()) == ProgramActionResult.SUCCESS) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.error("Pause program failed", e);
            return false;
        }
    }

    public static boolean resume() {
        try {
            // The result goes through handleProgramActionResult for its side effects; a
            // ProgramControlError is shown to the user, and any other exception gives false
            // silently.
            ProgramActionResult result = programControl.resumeProgram(getProgram());
            return handleProgramActionResult(result);
        } catch (ProgramControl.ProgramControlError mp) {
            mp.logAndInformUser();
            return false;
        } catch (Exception e) {
            ///silent catch is ok: operation failed.
            return false;
        }
    }

    public static void rewindProgram() {
        try {
            programControl.rewindProgram(getProgram());
        } catch (ProgramControl.MissingProgram program) {
            // A MissingProgram is logged without its stack trace, unlike other failures.
            Log.error("No program to rewind");
        } catch (Exception e) {
            Log.error("Could not rewind program", e);
        }
    }

    public static boolean canStopProgram() {
        return programControl.canStopProgram();
    }

    public static boolean canRunProgram() {
        try {
            if (programControl.canRunProgram(getProgram()) == ProgramActionResult.SUCCESS) {
                return true;
            } else {
                return false;
            }
        } catch (ProgramControl.IncompleteProgram program) {
            return true;
        } catch (Exception e) {
            Log.info("Failed check if can run program");
            return false;
        }
    }

    public static boolean canStepProgram() {
        try {
            if (programControl.canStepProgram(getProgram()) == ProgramActionResult.SUCCESS) {
                return true;
            } else {
                return false;
            }
        } catch (ProgramControl.IncompleteProgram program) {
            return true;
        } catch (Exception e) {
            Log.info("Failed check if can step program");
            return false;
        }
    }

    public static void stepProgram() {
        try {
            ProgramActionResult result = programControl.stepProgram(getProgram());
            // The boolean is dropped; only the handler's side effects matter.
            handleProgramActionResult(result);
        } catch (G3StepProgramService.CannotSingleStepOnIncompleteProgram program) {
            // The program's toString supplies the name shown in the warning.
            String screenName = getProgram().toString();
            URDialogCreator.showTitledWarningDialog(LanguagePack.getTextResource().warningSinglestepFailed(),
                    LanguagePack.getTextResource().singleStepNotPossibleUntilProgramIsFullyDefined(screenName));
        } catch (ProgramControl.ProgramControlError e) {
            e.logAndInformUser();
        }
    }

    public static void slowlyMoveToStartAndPlayOrResume() {
        try {
            autoMoveAndPlayOrResume();
        } catch (ProgramControl.ProgramControlError e) {
            // Same flow as autoMoveAndPlayOrResume, but a ProgramControlError is logged without
            // informing the user.
            e.silentlyLog();
        }
    }


    public static void autoMoveAndPlayOrResume() {
        // Exceptions from this check are not caught here and reach the caller.
        if (programControl.canRunProgram(getProgram()) != ProgramActionResult.SUCCESS) {
            return;
        }
        // A paused program is resumed on the calling thread and its result ignored; anything else
        // needs a move to start first, done off the calling thread.
        if (getProgramState() == ProgramState.PAUSED) {
            programControl.resumeProgram(getProgram());
        } else {
            // Inside the thread the auto-move finishes before play starts, and play then reports
            // through dialogs with the tight tolerance.
            new Thread(new Runnable() {
                public void run() {
                    autoMoveToStartAutomatically();
                    boolean resultOfPlay = play();
                    Log.debug("Play program status after Automove" + resultOfPlay);
                }
            }, "autoMoveToStartThread").start();
        }
    }

    private static void autoMoveToStartAutomatically() {
        // The target is the first joint position vector ProgramControl finds in the loaded
        // program.
        JointPositionVector startPosition = programControl.getFirstAvailableJointPositionVector(getProgram());
        programControl.autoMoveToStart(startPosition, AUTOMATIC_MOVE_EPSILON);
    }

    public static boolean play() {
        try {
            ProgramActionResult result = programControl.playProgram(getProgram(), AUTOMATIC_MOVE_EPSILON);
            return handleProgramActionResult(result);
        } catch (ProgramControl.ProgramControlError e) {
            e.logAndInformUser();
            return false;
        }
    }

    public static ProgramActionResult playNoDialogs() {
        // Returns the raw result with no notifications and uses the loose tolerance.
        return programControl.playProgram(getProgram(), AUTOMATIC_MOVE_EPSILON_WHEN_NO_DIALOGS);
    }


    // handle the result of the program action (bad robot state or not)
    private static boolean handleProgramActionResult(ProgramActionResult result) {
        // Side effects run before the verdict; only SUCCESS returns true.
        if (result == ProgramActionResult.BAD_ROBOT_STATE) {
            runningRobotRequirement.checkAndNotify();
        }
        requestForAutoMoveCardIfNeeded(result);
        if (result == ProgramActionResult.ALREADY_PLAYING_PROGRAM) {
            Log.warning("Robot is running program");
        }
        if (result == ProgramActionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }

    }

    private static void requestForAutoMoveCardIfNeeded(ProgramActionResult result) {
        // An AutoMoveActionResult asks the flip manager to show a move-to card; every other
        // result, SUCCESS included, triggers checkAndNotify.
        if (result instanceof AutoMoveActionResult) {
            AutoMoveActionResult needToAutoMoveRobot = (AutoMoveActionResult) result;
            needToAutoMoveRobot.requestToMoveTo(flipManager);
        } else {
            runningRobotRequirement.checkAndNotify();
        }
    }

    //the business logic for the program state state machine
    private static class UpdateProgramState implements RobotStateListener, RobotMessageListener, ControllerSocketListener {
        /**
         * Previous sample, cloned so later changes to the live object cannot alter it; null until
         * the first non-RECOVERY sample.
         */
        private RobotState secondToLatest;

        @Override
        public void updateRobotState(RobotState rs) {
            // RECOVERY wins over everything and leaves the snapshot untouched.
            if (rs.masterSafetyState == SafetyMode.RECOVERY) {
                setProgramState(ProgramState.PROHIBITED);
            } else if (secondToLatest == null) {
                secondToLatest = rs.clone();
            } else {
                // Example: the earlier sample running, now paused at speedFraction 0, counts as
                // not executing and falls to the PAUSED branch; if the robot mode is not RUNNING
                // and the program is not paused, the result is STOPPED.
                if (isProgramExecuting(rs) && isRobotRunning(rs)) {
                    handlePossibleInkognitoState(rs);
                } else if (rs.programPaused) {
                    setProgramState(ProgramState.PAUSED);
                } else if (!rs.programRunning || !isRobotRunning(rs)) {
                    setProgramState(ProgramState.STOPPED);
                }
                // Updated after the decision so the next sample compares against this one.
                secondToLatest = rs.clone();
            }
        }

        private void handlePossibleInkognitoState(RobotState rs) {
            // A reserved program name is reported as STOPPED, so it never shows as playing.
            if (isInkognito(rs)) {
                // reserved program name, not a user program
                setProgramState(ProgramState.STOPPED);
            } else if (!rs.programRunning && !rs.programPaused) {
                setProgramState(ProgramState.STOPPED);
            } else if (rs.programPaused) {
                setProgramState(ProgramState.PAUSED);
            } else {
                setProgramState(ProgramState.PLAYING);
            }
        }

        private boolean isInkognito(RobotState rs) {
            // Case-insensitive comparison against the reserved keyword.
            return rs.getCurrentProgramName().equalsIgnoreCase(ReservedNames.INKOGNITO.getKeyword());
        }

        private boolean isRobotRunning(RobotState rs) {
            if (rs.robotMode == RobotMode.RUNNING) {
                return true;
            } else {
                return false;
            }
        }

        private boolean isProgramExecuting(RobotState rs) {
            // Executing means the earlier sample had a program running and the current one is
            // either not paused or still has speed above zero.
            if (secondToLatest.programRunning && (!rs.programPaused || rs.speedFraction > 0)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void handleRobotMessage(RobotMessage rm) {
            // Only a SAFETY_MODE message reporting RECOVERY changes anything; leaving RECOVERY is
            // not handled here, so later robot state samples decide the next state.
            if (rm.type == RobotMessageType.SAFETY_MODE) {

                SafetyMode safetyMode = rm.safetyMode;
                if (safetyMode == SafetyMode.RECOVERY) {
                    setProgramState(ProgramState.PROHIBITED);
                }
            }
        }

        @Override
        public void socketEvent(boolean connected) {
            // A disconnect goes through the normal change check; a connect forces STOPPED and
            // notifies even if the state is already STOPPED.
            if (!connected) {
                setProgramState(ProgramState.STOPPED);
            } else {
                setProgramStateForced(ProgramState.STOPPED);
            }
        }

        private void setProgramStateForced(ProgramState state) {
            // Clears the flag on the shared latest robot state so readers of it see no program
            // running.
            RobotState.getLatestRobotState().programRunning = false;
            programControl.setProgramState(state);
            //no comparison with the old state here: listeners are always notified
            notifyProgramStateChanged(state, state);
        }

        private void setProgramState(ProgramState programState) {
            // The comparison uses ProgramControl's state, including PROHIBITED, and listeners hear
            // only real changes, with both old and new values.
            ProgramState oldState = getProgramState();

            if (oldState != programState) {
                programControl.setProgramState(programState);
                notifyProgramStateChanged(oldState, programState);
            }

        }
    }

    //notification that the program state was changed so that GUI elements can update
    private static void notifyProgramStateChanged(final ProgramState from, final ProgramState to) {
        // Each registered ProgramStateListener receives the same pair of values through the
        // strategy.
        EventNotificationService.notify(ProgramStateListener.class, new NotificationStrategy<ProgramStateListener>() {
            public void notify(ProgramStateListener listener) {
                listener.programStateChanged(from, to);
            }
        });
    }

    /**
     * Polled conditions for Waiting; each reads ProgramControl's state at the moment of the call.
     */
    public static class ProgramIsPlaying implements Waiting.ItHappens {
        @Override
        public boolean itHappened() {
            if (DashBoard.getProgramState() == ProgramState.PLAYING) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static class ProgramIsPaused implements Waiting.ItHappens {
        @Override
        public boolean itHappened() {
            if (DashBoard.getProgramState() == ProgramState.PAUSED) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static class ProgramIsStopped implements Waiting.ItHappens {
        @Override
        public boolean itHappened() {
            if (DashBoard.getProgramState() == ProgramState.STOPPED) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The reported state is taken only when the message names the loaded program's script exactly,
     * case included; a blank name, no program or another name gives STOPPED. Example: with script
     * "pick", ("pick", PLAYING) gives PLAYING, while "Pick" gives STOPPED.
     */
    public static final class UserProgramStateHandler {
        public static void handleRobotMessage(ProgramState programState, String programName) {
            if (StringUtils.isNullOrOnlyWhitespace(programName) ||
                    DashBoard.getProgram() == null ||
                    !programName.equals(DashBoard.getProgram().getScriptName())) {
                DashBoard.userProgramState = ProgramState.STOPPED;
            } else {
                DashBoard.userProgramState = programState;
            }
        }
    }

}

package com.ur.view.program;

import com.ur.monitor.RobotState;
import com.ur.polyscope.program.ProgramStateHolder;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.hmc.ControllerSocketSender;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Sends programs and program commands to the controller's script port.
 */
@Singleton
public class ProgramExecutor {
    private final ProgramStateHolder programStateHolder;

    @Inject
    public ProgramExecutor(ProgramStateHolder programStateHolder) {
        this.programStateHolder = programStateHolder;
    }

    /**
     * The controller is connected and the robot is powered and running.
     */
    public boolean canExecute() {
        RobotState state = RobotState.getLatestRobotState();
        return state != null && state.robotMode == RobotMode.RUNNING;
    }

    public boolean isProgramRunning() {
        return programStateHolder.getProgramState() == ProgramState.PLAYING;
    }

    /**
     * Sends the program's whole script; false when the program wrote none or sending fails.
     */
    public boolean runProgram(ScriptWriter programScript) {
        String script = programScript.generateScript();
        return script.length() > 0 && ControllerSocketSender.sendScript(script);
    }

    public boolean pauseProgram() {
        return ControllerSocketSender.sendScript("pause program\n");
    }

    public boolean resumeProgram() {
        return ControllerSocketSender.sendScript("resume program\n");
    }

    public boolean stopProgram() {
        return ControllerSocketSender.sendScript("stop program\n");
    }

    public boolean stepProgram() {
        return ControllerSocketSender.sendScript("step program\n");
    }
}

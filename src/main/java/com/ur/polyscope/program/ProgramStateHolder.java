package com.ur.polyscope.program;

import com.ur.polyscope.program.monitor.ProgramState;

import javax.inject.Singleton;

/**
 * Holds the state of the loaded program as the controller last reported it.
 */
@Singleton
public class ProgramStateHolder {
    private volatile ProgramState programState = ProgramState.STOPPED;

    public ProgramState getProgramState() {
        return programState;
    }

    public void setProgramState(ProgramState programState) {
        this.programState = programState;
    }
}

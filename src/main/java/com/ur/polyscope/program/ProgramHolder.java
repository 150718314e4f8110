package com.ur.polyscope.program;

import javax.inject.Singleton;

/**
 * Holds the loaded program; DashBoard swaps it.
 */
@Singleton
public class ProgramHolder {
    private volatile ProgramRootNode program;

    public ProgramRootNode getProgram() {
        return program;
    }

    public void setProgram(ProgramRootNode program) {
        this.program = program;
    }
}

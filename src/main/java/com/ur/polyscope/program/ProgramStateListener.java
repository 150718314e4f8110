package com.ur.polyscope.program;

import com.ur.polyscope.program.monitor.ProgramState;

/**
 * Told when the program state changes, through EventNotificationService.
 */
public interface ProgramStateListener {
    void programStateChanged(ProgramState from, ProgramState to);
}

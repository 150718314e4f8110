package com.ur.polyscope.program.monitor;

/**
 * The state of the loaded program on the controller. PROHIBITED means the robot is in a state,
 * such as safety recovery, where it is not known what the program does.
 */
public enum ProgramState {
    PLAYING, PAUSED, STOPPED, PROHIBITED;

    /**
     * True while a program is on its way: playing or paused.
     */
    public boolean isActive() {
        return this == PLAYING || this == PAUSED;
    }
}

package com.ur.polyscope.program;

/**
 * A part of a program, looked up on the program root by the type it reports.
 */
public interface ProgramComponent {
    Class<? extends ProgramComponent> getType();
}

package com.ur.polyscope.program.variables;

/**
 * A variable a program can use, as the program's own variables and the installation's show it.
 */
public interface Variable {

    String getDisplayName();

    /** True while the variable resolves to something defined. */
    boolean isRegistered();
}

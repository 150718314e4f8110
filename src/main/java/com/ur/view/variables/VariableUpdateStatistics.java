package com.ur.view.variables;

/**
 * Decides which variable update messages are parsed, so that many variables don't flood the screen.
 */
public interface VariableUpdateStatistics {

    /**
     * Starts over for a program with the given number of global variables.
     */
    void resetStatistics(int variableCount);

    /**
     * Whether the update message starting at the given variable index is to be parsed.
     */
    boolean canParse(int n);
}

/*
 * One handler per program-state message kind: global variable setup, global values by index, and
 * one variable's value by name.
 */
package com.ur.view.variables;

/**
 * Receives the program state messages VariableMessageConsumer parses.
 */
public interface VariablesStateCallback {

    void handleGlobalVariablesSetupMessage(GlobalVariablesSetupMessage message);

    void handleGlobalVariablesUpdateMessage(GlobalVariablesUpdateMessage message);

    void handleVariableUpdateMessage(VariableUpdateMessage message);
}

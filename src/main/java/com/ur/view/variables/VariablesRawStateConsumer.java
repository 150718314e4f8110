package com.ur.view.variables;

import java.util.Map;

/**
 * Takes each new map of displayed variable values (script name to value text).
 */
public interface VariablesRawStateConsumer {

    void emit(Map<String, String> variablesMap);
}

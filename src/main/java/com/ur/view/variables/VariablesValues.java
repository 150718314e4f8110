package com.ur.view.variables;

import java.util.Map;

/**
 * The latest values the controller reported for the running program's variables.
 */
public interface VariablesValues {

    /**
     * Script name to value text, in the order the controller named them; a copy.
     */
    Map<String, String> getValues();
}

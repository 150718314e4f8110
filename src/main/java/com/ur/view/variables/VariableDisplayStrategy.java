package com.ur.view.variables;

import java.util.Map;

/**
 * Provides alternate ways to display a collection of variables
 * 
 */
public interface VariableDisplayStrategy {
    /**
     * Given a Map of variables, return the variables which should be displayed.
     *
     * @param variables The set of candidate variables to display
     * @return a filtered variable set
     */
    public Map<String, String> filterVariables(Map<String, String> variables, boolean showPrograms);
}

package com.ur.polyscope.program.monitor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The variable values of the running program at one moment: script name to value text.
 */
public class VariablesStateInfo {

  private final Map<String, String> variables;

  public VariablesStateInfo(Map<String, String> variables) {
    this.variables = Collections.unmodifiableMap(new LinkedHashMap<String, String>(variables));
  }

  public Map<String, String> getVariables() {
    return variables;
  }
}

package com.ur.view.constants.runtime;

/**
 * The type byte in front of each variable value the controller reports; ids run from 0 without gaps.
 */
public enum RuntimeVariableType {
  NONE(0), CONST_STRING(1), VAR_STRING(2), LIST(3), POSE(4), BOOL(5), NUM(6), INT(7), FLOAT(8);

  private final int id;

  RuntimeVariableType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }
}

package com.ur.polyscope.viewfacade.program;

/**
 * The outcome of a program action such as play or step. The outcomes are compared by identity;
 * AutoMoveActionResult is the one that carries more.
 */
public class ProgramActionResult {

  public static final ProgramActionResult SUCCESS = new ProgramActionResult("SUCCESS");
  public static final ProgramActionResult ALREADY_PLAYING_PROGRAM = new ProgramActionResult("ALREADY_PLAYING_PROGRAM");
  public static final ProgramActionResult BAD_ROBOT_STATE = new ProgramActionResult("BAD_ROBOT_STATE");
  public static final ProgramActionResult EXECUTION_ERROR = new ProgramActionResult("EXECUTION_ERROR");
  public static final ProgramActionResult NO_WHERE_TO_STEP_FROM = new ProgramActionResult("NO_WHERE_TO_STEP_FROM");

  private final String name;

  protected ProgramActionResult(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}

package com.ur.polyscope.pin.actions;

/**
 * The kinds of action an input signal can trigger, as the installation file names them.
 */
public enum InputPinAction {
  NONE, START_PROGRAM, STOP_PROGRAM, PAUSE_PROGRAM
}

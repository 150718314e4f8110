/*
 * Pairs each input action kind with one built-in PinAction; InputPinActionLookupService scans
 * values() for a matching getInputPinAction and falls back to INPUT_PIN_ACTION_NONE.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.pin.actions.InputPinAction;

/**
 * The built-in input actions, one for each kind.
 */
public enum DefaultInputPinAction implements PinAction {
  INPUT_PIN_ACTION_NONE(InputPinAction.NONE),
  INPUT_PIN_ACTION_START_PROGRAM(InputPinAction.START_PROGRAM),
  INPUT_PIN_ACTION_STOP_PROGRAM(InputPinAction.STOP_PROGRAM),
  INPUT_PIN_ACTION_PAUSE_PROGRAM(InputPinAction.PAUSE_PROGRAM);

  /**
   * Each kind appears on exactly one constant, so the lookup's first match is its only match.
   */
  private final InputPinAction inputPinAction;

  DefaultInputPinAction(InputPinAction inputPinAction) {
    this.inputPinAction = inputPinAction;
  }

  public InputPinAction getInputPinAction() {
    return inputPinAction;
  }
}

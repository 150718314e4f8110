package com.ur.polyscope.pin.actions;

import com.ur.polyscope.pin.DefaultInputPinAction;
import com.ur.polyscope.pin.PinAction;

/**
 * Finds the pin action of a kind of input action.
 */
public class InputPinActionLookupService {

  /**
   * The built-in action of that kind.
   */
  public PinAction getPinAction(InputPinAction inputPinAction) {
    for (DefaultInputPinAction each : DefaultInputPinAction.values()) {
      if (each.getInputPinAction() == inputPinAction) {
        return each;
      }
    }
    return DefaultInputPinAction.INPUT_PIN_ACTION_NONE;
  }
}

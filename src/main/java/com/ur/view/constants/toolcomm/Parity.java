package com.ur.view.constants.toolcomm;

/**
 * Parity of the tool's serial communication.
 */
public enum Parity {
  NONE, ODD, EVEN
}

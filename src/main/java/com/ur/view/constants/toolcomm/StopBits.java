package com.ur.view.constants.toolcomm;

/**
 * Stop bits of the tool's serial communication.
 */
public enum StopBits {
  ONE, TWO
}

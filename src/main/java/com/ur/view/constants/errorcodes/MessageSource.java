package com.ur.view.constants.errorcodes;

/**
 * Where a robot message comes from, by ordinal.
 */
public enum MessageSource {
  CONTROLLER, SAFETY_SYSTEM, GUI
}

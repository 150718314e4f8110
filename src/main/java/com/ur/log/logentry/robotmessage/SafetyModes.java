/*
 * Maps each controller safety mode to one of the six categories the safety dialog tells apart,
 * grouping the two protective stops together and the two emergency stops together.
 */
package com.ur.log.logentry.robotmessage;

import com.ur.view.constants.dev.SafetyMode;

/**
 * Sorts safety modes into the categories the safety dialog shows.
 */
public final class SafetyModes {

  private SafetyModes() {
  }

  public static SafetyModeCategory getSafetyModeCategory(SafetyMode safetyMode) {
    switch (safetyMode) {
      case PROTECTIVE_STOP:
      case SAFEGUARD_STOP:
        return SafetyModeCategory.PROTECTIVE_STOP;
      case RECOVERY:
        return SafetyModeCategory.RECOVERY;
      case SYSTEM_EMERGENCY_STOP:
      case ROBOT_EMERGENCY_STOP:
        return SafetyModeCategory.EMERGENCY_STOP;
      case VIOLATION:
        return SafetyModeCategory.VIOLATION;
      case FAULT:
        return SafetyModeCategory.FAULT;
      // Any other mode, NORMAL included, counts as normal; a null mode throws NullPointerException
      // at the switch.
      default:
        return SafetyModeCategory.NORMAL;
    }
  }
}

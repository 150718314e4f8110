package com.ur.log.logentry.robotmessage;

/**
 * The kinds of safety stop that the safety dialog tells apart.
 */
public enum SafetyModeCategory {
  NORMAL, PROTECTIVE_STOP, RECOVERY, EMERGENCY_STOP, VIOLATION, FAULT
}

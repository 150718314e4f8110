package com.ur.view.constants.dev;

/**
 * The safety system's state as the controller reports it, by ordinal.
 */
public enum SafetyMode {
  NORMAL, REDUCED, PROTECTIVE_STOP, RECOVERY, SAFEGUARD_STOP, SYSTEM_EMERGENCY_STOP, ROBOT_EMERGENCY_STOP,
  VIOLATION, FAULT
}

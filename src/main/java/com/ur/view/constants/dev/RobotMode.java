package com.ur.view.constants.dev;

/**
 * The arm's power state as the controller reports it, by ordinal.
 */
public enum RobotMode {
  DISCONNECTED, POWER_OFF, POWER_ON, IDLE, BACKDRIVE, RUNNING
}

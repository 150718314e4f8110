package com.ur.polyscope.security;

import com.ur.view.constants.dev.OperationalMode;

/**
 * What the current user may do with the robot. The program has no users, login or mode switch, so
 * the robot is always in MANUAL operational mode.
 */
public class UserAccessControl {

  public OperationalMode getCurrentOperationalMode() {
    return OperationalMode.MANUAL;
  }
}

package com.ur.polyscope.security;

/**
 * The parts of the program a privilege can restrict: editing the program, and the settings
 * screens that extensions contribute.
 */
public enum LockableRestrictedPoint {
  EDIT_PROGRAM, SETTINGS_EXTENSIONS
}

package com.ur.view.constants.dev;

/**
 * How the robot is operated: MANUAL while a program is set up and tried, AUTOMATIC in production.
 */
public enum OperationalMode {
  MANUAL, AUTOMATIC
}

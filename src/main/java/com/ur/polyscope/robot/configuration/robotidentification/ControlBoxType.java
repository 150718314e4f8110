package com.ur.polyscope.robot.configuration.robotidentification;

/**
 * The kind of control box the arm is connected to: the standard box, or an OEM box fed with AC or DC.
 */
public enum ControlBoxType {
  STANDARD, OEM_AC, OEM_DC
}

package com.ur.log.logentry.robotmessage;

/**
 * The joint modes the controller reports in the robot state.
 */
public final class RobotModes {

  public static final int JOINT_MODE_RUNNING = 0;
  public static final int JOINT_MODE_BRAKE_RELEASE = 1;

  private RobotModes() {
  }

  public static boolean isInBreakRelease(int jointMode) {
    return jointMode == JOINT_MODE_BRAKE_RELEASE;
  }
}

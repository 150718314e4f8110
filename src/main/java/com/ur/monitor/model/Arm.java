package com.ur.monitor.model;

import com.ur.lang.react.Recipe;
import com.ur.monitor.RobotState;

import javax.inject.Provider;

/**
 * The arm as the latest robot state shows it.
 */
public class Arm {

  public static final Recipe<Arm> RECIPE = new Recipe<Arm>() {
    @Override
    public Provider<Arm> lastProvider() {
      return new Provider<Arm>() {
        @Override
        public Arm get() {
          return new Arm(RobotState.getLatestRobotState());
        }
      };
    }
  };

  private final RobotState robotState;

  public Arm(RobotState robotState) {
    this.robotState = robotState;
  }

  /**
   * True once the arm is powered: idle, in backdrive or running.
   */
  public boolean isPowerOn() {
    return robotState.robotMode.compareTo(com.ur.view.constants.dev.RobotMode.IDLE) >= 0;
  }
}

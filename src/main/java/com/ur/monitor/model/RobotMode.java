/*
 * Wraps one robot state to expose its robot mode and safety mode. RECIPE builds a fresh wrapper
 * around the latest robot state each time its provider is asked, so each value reflects whatever
 * state was last stored with setLatestRobotState.
 */
package com.ur.monitor.model;

import com.ur.lang.react.Recipe;
import com.ur.monitor.RobotState;
import com.ur.view.constants.dev.SafetyMode;

import javax.inject.Provider;

/**
 * The robot mode and safety mode of the latest robot state.
 */
public class RobotMode {

  public static final Recipe<RobotMode> RECIPE = new Recipe<RobotMode>() {
    @Override
    public Provider<RobotMode> lastProvider() {
      return new Provider<RobotMode>() {
        @Override
        public RobotMode get() {
          return new RobotMode(RobotState.getLatestRobotState());
        }
      };
    }
  };

  private final RobotState robotState;

  public RobotMode(RobotState robotState) {
    this.robotState = robotState;
  }

  public com.ur.view.constants.dev.RobotMode getRobotMode() {
    return robotState.robotMode;
  }

  public SafetyMode getSafetyMode() {
    return robotState.masterSafetyState;
  }
}

package com.ur.polyscope.viewfacade.monitor;

import com.ur.monitor.RobotState;
import com.ur.view.constants.dev.RobotMode;

/**
 * The robot must be running: powered on with its brakes released.
 */
public class RunningRobotRequirement extends AbstractRobotRequirement {

  @Override
  protected boolean isMet() {
    return RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING;
  }
}

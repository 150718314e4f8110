package com.ur.polyscope.viewfacade.monitor;

import com.ur.monitor.RobotState;
import com.ur.view.constants.dev.RobotMode;

/**
 * The robot must be powered on and booted: idle, backdriving or running.
 */
public class PoweredOnRobotRequirement extends AbstractRobotRequirement {

  @Override
  protected boolean isMet() {
    RobotMode mode = RobotState.getLatestRobotState().robotMode;
    return mode == RobotMode.IDLE || mode == RobotMode.BACKDRIVE || mode == RobotMode.RUNNING;
  }
}

/*
 * Failed-requirement listener that answers any failed robot requirement by asking the injected
 * initialization service to initialize the robot.
 */
package com.ur.view.monitor;

import com.ur.polyscope.initializerobot.RobotInitializationService;
import com.ur.polyscope.viewfacade.monitor.AbstractRobotRequirement;
import com.ur.polyscope.viewfacade.monitor.FailedRequirementListener;

import javax.inject.Inject;

public final class InitializeRobotOnRequirementFailure implements FailedRequirementListener {

  private final RobotInitializationService initializationService;

  @Inject
  public InitializeRobotOnRequirementFailure(final RobotInitializationService initializationService) {
    this.initializationService = initializationService;
  }

  @Override
  public void requirementFailed(final AbstractRobotRequirement robotRequirement) {
    // The requirement argument is ignored, so every failure triggers the same initialization call.
    initializationService.initializeRobot();
  }
}

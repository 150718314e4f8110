package com.ur.polyscope.viewfacade.monitor;

/**
 * Told when a robot requirement is checked and not met.
 */
public interface FailedRequirementListener {

  void requirementFailed(AbstractRobotRequirement robotRequirement);
}

package com.ur.polyscope.viewfacade.monitor;

import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

/**
 * A state the robot must be in before an action; when it is not, the FailedRequirementListeners
 * are told.
 */
public abstract class AbstractRobotRequirement {

  protected abstract boolean isMet();

  /**
   * Returns whether the requirement is met, and tells the listeners when it is not.
   */
  public boolean checkAndNotify() {
    if (isMet()) {
      return true;
    }
    EventNotificationService.notify(FailedRequirementListener.class, new NotificationStrategy<FailedRequirementListener>() {
      @Override
      public void notify(FailedRequirementListener listener) {
        listener.requirementFailed(AbstractRobotRequirement.this);
      }
    });
    return false;
  }
}

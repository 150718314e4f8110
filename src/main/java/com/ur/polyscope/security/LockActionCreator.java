package com.ur.polyscope.security;

import com.ur.security.Privilege;
import com.ur.security.PrivilegeLevelChangeListener;
import com.ur.swing.InterceptableAction;

/**
 * Locks actions behind a privilege: the action is enabled only while the privilege's level is
 * ALLOWED, and follows the level as it changes.
 */
public class LockActionCreator {

  /**
   * Returns the action itself, now locked.
   */
  public InterceptableAction lockWithPrivilege(final InterceptableAction action, Privilege<LockablePrivilegeLevel> privilege) {
    action.setEnabled(privilege.getLevel() == LockablePrivilegeLevel.ALLOWED);
    privilege.addLevelChangeListener(new PrivilegeLevelChangeListener<LockablePrivilegeLevel>() {
      @Override
      public void levelChanged(LockablePrivilegeLevel oldLevel, LockablePrivilegeLevel newLevel) {
        action.setEnabled(newLevel == LockablePrivilegeLevel.ALLOWED);
      }
    });
    return action;
  }
}

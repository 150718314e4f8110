package com.ur.polyscope.security;

import com.ur.security.Privilege;

/**
 * Gives the privilege of each restricted point. The program has no users or login, so every point
 * has the same fixed privilege, at the level ALLOWED.
 */
public class Privileges {

  private static final Privilege<LockablePrivilegeLevel> ALLOWED =
      new Privilege<LockablePrivilegeLevel>(LockablePrivilegeLevel.ALLOWED);

  public Privilege<LockablePrivilegeLevel> getPrivilege(LockableRestrictedPoint restrictedPoint) {
    return ALLOWED;
  }
}

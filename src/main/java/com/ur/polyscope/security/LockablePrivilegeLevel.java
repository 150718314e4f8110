package com.ur.polyscope.security;

/**
 * The level of a privilege on a restricted point. The program has no users or login, so every
 * point is always ALLOWED and there is no locked level.
 */
public enum LockablePrivilegeLevel {
  ALLOWED
}

package com.ur.security;

/**
 * Told when the level of a {@link Privilege} changes.
 */
public interface PrivilegeLevelChangeListener<L> {

  void levelChanged(L oldLevel, L newLevel);
}

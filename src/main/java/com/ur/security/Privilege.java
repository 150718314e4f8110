package com.ur.security;

/**
 * The level a user holds for one restricted point of the program, e.g. whether the program may be
 * edited. The program has no users or login, so a privilege's level is fixed when it is made and
 * never changes: added listeners are never told.
 */
public class Privilege<L> {

  private final L level;

  public Privilege(L level) {
    this.level = level;
  }

  public L getLevel() {
    return level;
  }

  /**
   * Would tell the listener of each change of level; the level never changes.
   */
  public void addLevelChangeListener(PrivilegeLevelChangeListener<L> listener) {
  }
}

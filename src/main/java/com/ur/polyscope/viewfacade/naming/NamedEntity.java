package com.ur.polyscope.viewfacade.naming;

/**
 * Something with a user-given name that must be unique among the program's and installation's
 * names: variables, features, waypoints, sub programs.
 */
public interface NamedEntity {

  String getName();

  void setName(String name);

  /**
   * True when the other entity stands for the same thing as this one.
   */
  boolean sameAs(NamedEntity entityToCompareTo);
}

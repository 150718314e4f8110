package com.ur.disk;

import java.io.File;

/**
 * The folders the program reads and writes. All lie under one home directory, taken from the system
 * property "polyscope.home" (default: the user's home).
 */
public final class Directories {

  private Directories() {
  }

  public static File home() {
    return new File(System.getProperty("polyscope.home", System.getProperty("user.home")));
  }

  public static File programs() {
    return new File(home(), "programs");
  }
}

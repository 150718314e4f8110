package com.ur.polyscope.version;

/**
 * A software version: a name, major, minor and bugfix numbers and a suffix.
 */
public class Version {

  private final String name;
  private final int major;
  private final int minor;
  private final int bugfix;
  private final String suffix;

  public Version(String name, int major, int minor, int bugfix, String suffix) {
    this.name = name;
    this.major = major;
    this.minor = minor;
    this.bugfix = bugfix;
    this.suffix = suffix;
  }

  public String getName() {
    return name;
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public int getBugfix() {
    return bugfix;
  }

  public String getSuffix() {
    return suffix;
  }

  /**
   * The numbers with the suffix, e.g. "1.2.3" or "1.2.3-beta".
   */
  @Override
  public String toString() {
    return major + "." + minor + "." + bugfix + suffix;
  }
}

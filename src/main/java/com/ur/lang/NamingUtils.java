package com.ur.lang;

import java.util.Collection;

/**
 * Rules for the names of program entities (variables, waypoints, timers, programs): letters,
 * digits and underscores, starting with a letter, at most {@link #MAX_NAME_LENGTH} characters.
 */
public final class NamingUtils {

  public static final int MAX_NAME_LENGTH = 15;
  /**
   * Room kept for the number that makes a default name unique ("waypoint_12").
   */
  private static final int NUMBERING_ROOM = 3;

  private NamingUtils() {
  }

  public static String replaceSpacesWithUnderscores(String name) {
    return name.replace(' ', '_');
  }

  public static String truncateNameToSupportNumbering(String name) {
    int max = MAX_NAME_LENGTH - NUMBERING_ROOM;
    return name.length() > max ? name.substring(0, max) : name;
  }

  public static boolean isNameValid(String name, int maxLength) {
    return name != null && name.length() > 0 && name.length() <= maxLength
        && Character.isLetter(name.charAt(0)) && name.equals(makeLegalCharacters(name));
  }

  /**
   * Prefixes an "a" when the name does not start with a letter.
   */
  public static String makeFirstCharLetter(String name) {
    if (name.length() > 0 && Character.isLetter(name.charAt(0))) {
      return name;
    }
    return "a" + name;
  }

  /**
   * Replaces every character that is not a letter, digit or underscore by an underscore.
   */
  public static String makeLegalCharacters(String name) {
    StringBuilder result = new StringBuilder(name.length());
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      result.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
    }
    return result.toString();
  }

  /**
   * Prefixes an underscore while the name is one of the reserved words.
   */
  public static String makeReservedNamePrefixed(String name, Collection<String> reservedNames) {
    String result = name;
    while (reservedNames.contains(result)) {
      result = "_" + result;
    }
    return result;
  }

  /**
   * "waypoint_12" gives "waypoint_", "timer3" gives "timer".
   */
  public static String stripNumbersOffEndOfName(String name) {
    int end = name.length();
    while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
      end--;
    }
    return name.substring(0, end);
  }
}

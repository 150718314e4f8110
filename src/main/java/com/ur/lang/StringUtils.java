package com.ur.lang;

/**
 * String helpers shared by the screens and the script generation.
 */
public final class StringUtils {

  private StringUtils() {
  }

  public static boolean isNullOrEmpty(String text) {
    return text == null || text.length() == 0;
  }

  public static boolean isNullOrOnlyWhitespace(String text) {
    return text == null || text.trim().length() == 0;
  }

  /**
   * True when the text both starts and ends with the marker (and is long enough to hold it twice).
   */
  public static boolean startsAndEndsWith(String marker, String text) {
    return text != null && text.length() >= 2 * marker.length() && text.startsWith(marker) && text.endsWith(marker);
  }

  /**
   * Replaces every occurrence of each search string by the replacement at the same index.
   */
  public static String replaceEach(String text, String[] searchList, String[] replacementList) {
    String result = text;
    for (int i = 0; i < searchList.length; i++) {
      result = result.replace(searchList[i], replacementList[i]);
    }
    return result;
  }
}

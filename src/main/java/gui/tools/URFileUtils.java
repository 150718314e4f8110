package gui.tools;

import java.io.File;

/**
 * Checks on file names the user typed.
 */
public final class URFileUtils {

  private static final String ILLEGAL_CHARACTERS = "/\\:*?\"<>|";

  private URFileUtils() {
  }

  /**
   * True when the file's name is not empty and has none of the characters / \ : * ? " &lt; &gt; |.
   */
  public static boolean isFilenameValid(File file) {
    String name = file.getName();
    if (name.isEmpty()) {
      return false;
    }
    for (int i = 0; i < name.length(); i++) {
      if (ILLEGAL_CHARACTERS.indexOf(name.charAt(i)) >= 0) {
        return false;
      }
    }
    return true;
  }
}

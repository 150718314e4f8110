package gui.tools;

import com.ur.disk.Directories;

import java.io.File;
import java.io.IOException;

/**
 * Checks on file names the user typed, and the paths between programs and their installations.
 */
public final class URFileUtils {

  private static final String ILLEGAL_CHARACTERS = "/\\:*?\"<>|";
  private static final String INSTALLATION_EXTENSION = ".installation";

  private URFileUtils() {
  }

  /**
   * These file checks as an object the injector hands out; it has no members yet, as no caller
   * uses one.
   */
  public interface Facade {
  }

  public static class DefaultFacade implements Facade {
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

  /**
   * True when both name the same file, comparing canonical paths (absolute ones when those can't
   * be had).
   */
  public static boolean areFilesCanonicallyEqual(File first, File second) {
    try {
      return first.getCanonicalPath().equals(second.getCanonicalPath());
    } catch (IOException e) {
      return first.getAbsolutePath().equals(second.getAbsolutePath());
    }
  }

  /**
   * The path of the installation file relative to the directory holding the given file, without
   * the ".installation" extension: from "/p/temp" to "/inst/x.installation" gives "../inst/x".
   */
  public static String relativizeInstallationPath(String fromFile, String installationFile) {
    String relative = new File(fromFile).getParentFile().toPath().relativize(new File(installationFile).toPath()).toString();
    return relative.endsWith(INSTALLATION_EXTENSION) ? relative.substring(0, relative.length() - INSTALLATION_EXTENSION.length()) : relative;
  }

  /**
   * The path with its "." and ".." parts resolved; a relative path is taken from the programs
   * folder.
   */
  public static String unrelativizePathWithProgramsDir(String path) {
    File file = new File(path);
    if (!file.isAbsolute()) {
      file = new File(Directories.programs(), path);
    }
    return file.toPath().normalize().toString();
  }
}

package gui.tools;

import com.ur.disk.Directories;
import com.ur.util.persist.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Checks on file names the user typed, the paths between programs and their installations, and
 * (through its {@link Facade}) the file reading and writing the services do.
 */
public final class URFileUtils {

  private static final String ILLEGAL_CHARACTERS = "/\\:*?\"<>|";
  private static final String INSTALLATION_EXTENSION = ".installation";

  private URFileUtils() {
  }

  /**
   * The file reading and writing the services do, as an object the injector hands out.
   */
  public interface Facade {

    /**
     * The properties in the file; none when it is missing or can't be read.
     */
    Properties loadProperties(File file);

    /**
     * Writes the properties to the file, making its folder when needed.
     */
    void storeProperties(Properties properties, File file) throws IOException;
  }

  public static class DefaultFacade implements Facade {

    @Override
    public Properties loadProperties(File file) {
      return FileUtils.readProperties(file);
    }

    @Override
    public void storeProperties(Properties properties, File file) throws IOException {
      file.getAbsoluteFile().getParentFile().mkdirs();
      OutputStream out = new FileOutputStream(file);
      try {
        properties.store(out, null);
      } finally {
        out.close();
      }
    }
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

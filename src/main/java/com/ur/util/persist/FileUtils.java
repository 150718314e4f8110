package com.ur.util.persist;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Small file helpers.
 */
public final class FileUtils {

  private FileUtils() {
  }

  /**
   * The whole file as UTF-8 text, or the default when it can't be read.
   */
  public static String readFromFile(File file, String defaultContent) {
    try {
      return org.apache.commons.io.FileUtils.readFileToString(file, Charset.forName("UTF-8"));
    } catch (IOException e) {
      return defaultContent;
    }
  }

  /**
   * The file name without its last extension ("a.b.urp" gives "a.b").
   */
  public static String removeExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot <= 0 ? fileName : fileName.substring(0, dot);
  }
}

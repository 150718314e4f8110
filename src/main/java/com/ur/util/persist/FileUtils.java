package com.ur.util.persist;

import com.ur.util.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Properties;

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
   * The properties in the file; none when it is missing, and a warning in the log when it can't be
   * read.
   */
  public static Properties readProperties(File file) {
    Properties properties = new Properties();
    if (file.exists()) {
      try {
        InputStream in = new FileInputStream(file);
        try {
          properties.load(in);
        } finally {
          in.close();
        }
      } catch (IOException e) {
        Log.warning("Could not read " + file, e);
      }
    }
    return properties;
  }

  /**
   * The file name without its last extension ("a.b.urp" gives "a.b").
   */
  public static String removeExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot <= 0 ? fileName : fileName.substring(0, dot);
  }
}

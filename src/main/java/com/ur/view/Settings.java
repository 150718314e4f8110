package com.ur.view;

import com.ur.disk.Directories;
import com.ur.swing.LanguageConfiguration;
import com.ur.util.persist.FileUtils;

import java.io.File;
import java.util.Properties;

/**
 * The user's settings: language, units and whether programs are written with English command names.
 * They are kept in settings.properties in the home directory and read when first asked for.
 */
public final class Settings {

  public static final String FILE_NAME = "settings.properties";

  /**
   * The unit system the screens show lengths and speeds in.
   */
  public enum Units {
    METRIC, US;

    public boolean isUS() {
      return this == US;
    }
  }

  private static Properties properties;

  private Settings() {
  }

  public static LanguageConfiguration.SupportedLanguage getLanguage() {
    try {
      return LanguageConfiguration.SupportedLanguage.valueOf(get("language", "en"));
    } catch (IllegalArgumentException e) {
      return LanguageConfiguration.SupportedLanguage.en;
    }
  }

  public static boolean getIsUsingEnglishProgramming() {
    return Boolean.parseBoolean(get("englishProgramming", "false"));
  }

  public static Units getUnits() {
    return "US".equalsIgnoreCase(get("units", "METRIC")) ? Units.US : Units.METRIC;
  }

  private static synchronized String get(String key, String defaultValue) {
    if (properties == null) {
      properties = FileUtils.readProperties(new File(Directories.home(), FILE_NAME));
    }
    return properties.getProperty(key, defaultValue);
  }
}

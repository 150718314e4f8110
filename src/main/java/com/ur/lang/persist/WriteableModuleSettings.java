package com.ur.lang.persist;

import com.ur.disk.Directories;
import com.ur.util.logging.Log;
import com.ur.util.persist.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A module's settings, kept in a properties file of the program's home directory; each change is
 * written to the file at once.
 */
public class WriteableModuleSettings {

  private final String fileName;
  private SettingsProperties properties;

  public WriteableModuleSettings(String fileName) {
    this.fileName = fileName;
  }

  /**
   * The settings, read from the file on first use.
   */
  public synchronized SettingsProperties properties() {
    if (properties == null) {
      File file = new File(Directories.home(), fileName);
      properties = new SettingsProperties(file);
      properties.putAll(FileUtils.readProperties(file));
    }
    return properties;
  }

  /**
   * Properties that read typed values and save themselves on every change.
   */
  public static class SettingsProperties extends Properties {

    private final File file;

    SettingsProperties(File file) {
      this.file = file;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
      String value = getProperty(key);
      return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
      Object old = super.setProperty(key, value);
      save();
      return old;
    }

    private void save() {
      try {
        file.getAbsoluteFile().getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
          store(out, null);
        } finally {
          out.close();
        }
      } catch (IOException e) {
        Log.warning("Could not write " + file, e);
      }
    }
  }
}

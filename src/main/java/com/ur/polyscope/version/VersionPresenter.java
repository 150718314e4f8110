/*
 * Builds a fresh Model on each call by loading the properties file and taking its softwareVersion
 * entry. When the file or the key is missing, or reading the file fails, the version is "unknown".
 */
package com.ur.polyscope.version;

import com.ur.util.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Presents the software version, read from version.properties beside this class.
 */
public class VersionPresenter {

  /**
   * What the version screens show.
   */
  public static class Model {
    public final String softwareVersion;

    Model(String softwareVersion) {
      this.softwareVersion = softwareVersion;
    }
  }

  public Model getModel() {
    Properties properties = new Properties();
    // The name is resolved relative to this class's package; the result is null when the file is
    // not there.
    InputStream in = VersionPresenter.class.getResourceAsStream("version.properties");
    try {
      if (in != null) {
        properties.load(in);
        in.close();
      }
    } catch (IOException e) {
      // The error is logged and not thrown, so whatever was loaded up to that point is still used.
      Log.warning("Could not read the software version", e);
    }
    return new Model(properties.getProperty("softwareVersion", "unknown"));
  }
}

package com.ur.view.polyscope.persistence.installation;

import com.ur.disk.Directories;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.util.logging.Log;
import com.ur.view.modbus.ModbusComponent;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings;

import gui.installation.services.LookupServiceFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Keeps the current installation in default.installation in the programs folder, as XML written
 * and read by the injector's {@link InstallationXMLPersistStrategy}.
 */
public final class RobotInstallationPersistence {

  private RobotInstallationPersistence() {
  }

  public static File file() {
    return new File(Directories.programs(), "default.installation");
  }

  /**
   * Saves the installation to its own file, or to the default one when it has none.
   */
  public static void save(Installation installation) {
    PersistanceMetaData metaData = installation.getMetaData(PersistanceMetaData.class);
    save(installation, metaData == null ? file() : metaData.file());
  }

  public static void save(Installation installation, File file) {
    file.getParentFile().mkdirs();
    File temp = new File(file.getParentFile(), file.getName() + ".tmp");
    Writer writer = null;
    try {
      writer = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8");
      writer.write(toXML(installation));
      writer.close();
      writer = null;
      if (!temp.renameTo(file)) {
        throw new IOException("Could not replace " + file);
      }
    } catch (IOException e) {
      Log.error("Could not save the installation to " + file, e);
      close(writer);
      writer = null;
      temp.delete();
      throw new RuntimeException("Could not save the installation to " + file, e);
    } finally {
      close(writer);
    }
  }

  /**
   * The saved installation, or null when there is none or it can't be read.
   */
  public static Installation load() {
    return load(file());
  }

  /**
   * The installation kept in the file, with the file as its {@link PersistanceMetaData}; null when
   * there is none or it can't be read.
   */
  public static Installation load(File file) {
    if (!file.exists()) {
      return null;
    }
    Reader reader = null;
    try {
      reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
      Installation installation = strategy().unmarshal(reader);
      addMissingComponents(installation);
      installation.setMetaData(new PersistanceMetaData(file));
      return installation;
    } catch (Exception e) {
      Log.error("Could not load the installation from " + file, e);
      return null;
    } finally {
      close(reader);
    }
  }

  /**
   * A file kept before the smooth transition and Modbus components existed gets their defaults.
   */
  private static void addMissingComponents(Installation installation) {
    if (installation.getComponent(SmoothTransitionSettings.class) == null) {
      installation.setComponent(new SmoothTransitionSettings());
    }
    if (installation.getComponent(ModbusComponent.class) == null) {
      installation.setComponent(new ModbusComponent());
    }
  }

  public static String toXML(Installation installation) {
    StringWriter writer = new StringWriter();
    strategy().marshal(installation, writer);
    return writer.toString();
  }

  private static InstallationXMLPersistStrategy strategy() {
    return LookupServiceFacade.get(InstallationXMLPersistStrategy.class);
  }

  private static void close(java.io.Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        Log.warning("Could not close " + file(), e);
      }
    }
  }
}

package com.ur.polyscope.installation;

import java.io.File;

/**
 * Where an installation is kept on disk: its file, the file's name without the ".installation"
 * extension, and its directory.
 */
public class PersistanceMetaData {

  private static final String EXTENSION = ".installation";

  private final File file;

  public PersistanceMetaData(File file) {
    this.file = file;
  }

  public File file() {
    return file;
  }

  public String fileName() {
    String name = file.getName();
    return name.endsWith(EXTENSION) ? name.substring(0, name.length() - EXTENSION.length()) : name;
  }

  public String directory() {
    return file.getParent();
  }
}

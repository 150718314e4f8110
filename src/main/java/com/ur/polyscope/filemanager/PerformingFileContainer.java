package com.ur.polyscope.filemanager;

import java.io.File;

/**
 * Holds the file a user picked and does the work for it when perform is called.
 */
public class PerformingFileContainer {

  private File file;

  public boolean hasFileSelected() {
    return file != null;
  }

  /**
   * The picked file, or null.
   */
  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  /**
   * Does the work for the picked file; returns whether it succeeded. This one does nothing.
   */
  public boolean perform() {
    return false;
  }
}

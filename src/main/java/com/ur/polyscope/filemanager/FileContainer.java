package com.ur.polyscope.filemanager;

/**
 * Only holds the file a user picked; the caller reads it afterwards, so perform does nothing.
 */
public class FileContainer extends PerformingFileContainer {

  public boolean hasFile() {
    return hasFileSelected();
  }
}

package com.ur.view.program.filemanager;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts program files: existing files whose name ends in ".urp".
 */
public class UrpProgramFileFilter implements FileFilter {

  @Override
  public boolean accept(File file) {
    return file.isFile() && file.getName().endsWith(".urp");
  }
}

package com.ur.view.program.filemanager;

import com.ur.polyscope.program.ProgramModeHolder;

/**
 * How the file manager is shown for a program file: its title and, when loading a program, the
 * program mode it is loaded in.
 */
public class ProgramFileManagerConfiguration {

  private final String title;
  private final ProgramModeHolder programModeHolder;

  public ProgramFileManagerConfiguration(String title) {
    this(title, null);
  }

  public ProgramFileManagerConfiguration(String title, ProgramModeHolder programModeHolder) {
    this.title = title;
    this.programModeHolder = programModeHolder;
  }

  public String getTitle() {
    return title;
  }

  /**
   * The program mode holder given, or null.
   */
  public ProgramModeHolder getProgramModeHolder() {
    return programModeHolder;
  }
}

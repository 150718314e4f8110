package com.ur.polyscope.program;

import javax.inject.Singleton;

/**
 * Holds the mode the program screens are in: editing programs, or calibrating, when templates and
 * program edits are off.
 */
@Singleton
public class ProgramModeHolder {

  public enum ProgramMode {
    Editable, Calibration
  }

  private ProgramMode mode = ProgramMode.Editable;

  public ProgramMode getMode() {
    return mode;
  }

  public void setMode(ProgramMode mode) {
    this.mode = mode;
  }
}

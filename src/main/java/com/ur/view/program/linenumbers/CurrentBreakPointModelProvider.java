package com.ur.view.program.linenumbers;

import gui.polyscope.program.ProgramPanel;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Gives the breakpoint model of the program screen's line-number gutter; null on G3, which has no
 * gutter.
 */
public class CurrentBreakPointModelProvider {

  private final Provider<ProgramPanel> programPanelProvider;

  @Inject
  public CurrentBreakPointModelProvider(final Provider<ProgramPanel> programPanelProvider) {
    this.programPanelProvider = programPanelProvider;
  }

  public BreakPointModel getCurrentBreakPointModel() {
    return programPanelProvider.get().getCurrentBreakPointModel();
  }
}

package com.ur.polyscope.program.nodes;

import javax.swing.JComponent;

/**
 * A part that another module adds to a program node's card; parts with a higher priority come first.
 */
public interface ProgramNodeCardContribution {

  JComponent getContribution();

  int getPriority();
}

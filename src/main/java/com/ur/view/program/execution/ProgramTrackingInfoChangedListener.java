package com.ur.view.program.execution;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

/**
 * Told when the user picks another program thread to follow.
 */
public interface ProgramTrackingInfoChangedListener {
  void trackedThreadChanged(AbstractProgramNode trackedThread);
}

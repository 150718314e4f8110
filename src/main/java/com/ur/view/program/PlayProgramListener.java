package com.ur.view.program;

import com.ur.polyscope.scriptwriter.ScriptWriter;

import gui.program.ProgramRootNode;

/**
 * Told when a program is about to be played, and when it starts playing with the script written
 * for it.
 */
public interface PlayProgramListener {

  void preparingPlay(ProgramRootNode program);

  void playing(ProgramRootNode program, ScriptWriter scriptWriter);
}

package com.ur.polyscope.viewfacade.program;

import com.ur.polyscope.program.ProgramRootNode;

import java.io.File;

/**
 * Told about events of the loaded program, through EventNotificationService; an event may come
 * with the program or the program file it concerns.
 */
public interface ProgramEventListener {

  void handleProgramEvent(ProgramEventType event);

  void handleProgramEvent(ProgramEventType event, ProgramRootNode programRootNode);

  void handleProgramEvent(ProgramEventType event, File programFile);

  /**
   * Calls the on-method of each event; a subclass overrides those it needs.
   */
  abstract class Template implements ProgramEventListener {

    @Override
    public void handleProgramEvent(ProgramEventType event) {
      if (event == ProgramEventType.PRE_NEW_PROGRAM) {
        onPreNewProgram();
      } else if (event == ProgramEventType.POST_NEW_PROGRAM) {
        onPostNewProgram();
      } else if (event == ProgramEventType.POST_PROGRAM_SAVE) {
        onPostProgramSave();
      } else if (event == ProgramEventType.POST_NEW_INSTALLATION) {
        onPostNewInstallation();
      }
    }

    @Override
    public void handleProgramEvent(ProgramEventType event, ProgramRootNode programRootNode) {
      if (event == ProgramEventType.POST_POST_NEW_PROGRAM) {
        onPostPostNewProgram(programRootNode);
      } else {
        handleProgramEvent(event);
      }
    }

    @Override
    public void handleProgramEvent(ProgramEventType event, File programFile) {
      handleProgramEvent(event);
    }

    public void onPreNewProgram() {
    }

    public void onPostNewProgram() {
    }

    public void onPostPostNewProgram(ProgramRootNode programRootNode) {
    }

    public void onPostProgramSave() {
    }

    public void onPostNewInstallation() {
    }
  }
}

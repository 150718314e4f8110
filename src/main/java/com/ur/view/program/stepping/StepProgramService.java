package com.ur.view.program.stepping;

import com.ur.polyscope.viewfacade.program.ProgramActionResult;

import gui.program.ProgramRootNode;

/**
 * Runs the program one step at a time; each generation steps its own way.
 */
public interface StepProgramService {
    ProgramActionResult canStepProgram(ProgramRootNode program);

    ProgramActionResult stepProgram(ProgramRootNode program);
}

package com.ur.view.program;

import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.polyscope.viewfacade.program.ProgramActionResult;

import gui.program.ProgramRootNode;

/**
 * Readies a program before it plays or steps: it must be complete, and stepping starts from the
 * main program when nothing is selected.
 */
public class ProgramControlPreparePlay {

    public ProgramActionResult preparePlay(ProgramRootNode program) {
        if (program.isUndefined()) {
            throw new ProgramControl.IncompleteProgram();
        }
        ProgramSelectionModel selection = program.getComponent(ProgramSelectionModel.class);
        if (selection != null && selection.getCurrentNode() == null) {
            selection.setSelected(program.getMainProgram());
        }
        return ProgramActionResult.SUCCESS;
    }
}

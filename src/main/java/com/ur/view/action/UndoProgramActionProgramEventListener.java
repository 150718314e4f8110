package com.ur.view.action;

import com.ur.polyscope.viewfacade.program.ProgramEventListener;

import gui.program.ProgramUndoRedoService;

/**
 * Drops the undo history when a new program is loaded, since it belongs to the program left, and
 * disables the undo action.
 */
class UndoProgramActionProgramEventListener extends ProgramEventListener.Template {
	private final UndoProgramAction action;
	private final ProgramUndoRedoService undoRedoService;

	UndoProgramActionProgramEventListener(UndoProgramAction action, ProgramUndoRedoService undoRedoService) {
		this.action = action;
		this.undoRedoService = undoRedoService;
	}

	@Override
	public void onPostNewProgram() {
		undoRedoService.clear();
		action.setEnabled(undoRedoService.canUndo());
	}
}

package com.ur.view.action;

import com.ur.polyscope.viewfacade.program.ProgramEventListener;

import gui.program.ProgramUndoRedoService;

/**
 * Drops the redo history when a new program is loaded, since it belongs to the program left, and
 * disables the redo action.
 */
class RedoProgramActionProgramEventListener extends ProgramEventListener.Template {
	private final RedoProgramAction action;
	private final ProgramUndoRedoService undoRedoService;

	RedoProgramActionProgramEventListener(RedoProgramAction action, ProgramUndoRedoService undoRedoService) {
		this.action = action;
		this.undoRedoService = undoRedoService;
	}

	@Override
	public void onPostNewProgram() {
		undoRedoService.clear();
		action.setEnabled(undoRedoService.canRedo());
	}
}

/*
 * Toolbar action that pastes through EditProgramService, using the node selected at click time as
 * the anchor. It is enabled from construction and stores an internal name under the "InternalName"
 * key.
 */
package com.ur.view.action;

import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.Action;

// pastes the copied Program Node after the selected node
public class PasteNodeAction extends AbstractActionDefinition {

	private final EditProgramService editProgramService;

	/**
	 * Resolves to "pasteAction.PasteNodeAction" because it is built from the simple class name, so
	 * renaming the class changes this key.
	 */
	public static final String PASTE_ACTION = "pasteAction."
			+ PasteNodeAction.class.getSimpleName();

	@Inject
	public PasteNodeAction(EditProgramService editProgramService) {
		this.editProgramService = editProgramService;

		putValue(Action.SMALL_ICON, ImageResource.Paste());
		putValue("InternalName", PasteNodeAction.PASTE_ACTION);
		putValue("Function", ActionDefinition.Function.TOOLBAR);
		putValue("HelpId", "gui:program_paste");
		setEnabled(true);
	}

	// woven with the ProgramUndoRedoAspect through @CompoundProgramChange
	@Override
	@CompoundProgramChange
	public void actionPerformed(ActionEvent e) {
		editProgramService.pasteNodeAfter(editProgramService.getSelected());
	}

}

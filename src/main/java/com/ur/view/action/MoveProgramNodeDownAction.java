/*
 * Toolbar action that asks EditProgramService to move the selected program node down. Its icon,
 * toolbar role and help id are set as action values in the constructor.
 */
package com.ur.view.action;

import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.Action;

public class MoveProgramNodeDownAction extends AbstractActionDefinition {

	private EditProgramService editProgramService;

	@Inject
	public MoveProgramNodeDownAction(EditProgramService editProgramService) {
		this.editProgramService = editProgramService;

		putValue(Action.SMALL_ICON, ImageResource.gtkGoDown());
		putValue("Function", ActionDefinition.Function.TOOLBAR);
		putValue("HelpId", "gui:program_up_down");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The selected node is looked up at click time, so the action follows whatever is selected
		// when the button is pressed.
		editProgramService.moveNodeDown(editProgramService.getSelected());
	}

}

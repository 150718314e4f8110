/*
 * Toolbar action that asks EditProgramService to move the program node selected at click time up.
 * Its icon, toolbar role and help id are stored as action values.
 */
package com.ur.view.action;

import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.Action;

public class MoveProgramNodeUpAction extends AbstractActionDefinition {
	private EditProgramService editProgramService;

	@Inject
	public MoveProgramNodeUpAction(EditProgramService editProgramService) {
		this.editProgramService = editProgramService;

		putValue(Action.SMALL_ICON, ImageResource.gtkGoUp());
		putValue("Function", ActionDefinition.Function.TOOLBAR);
		// Shares its help id with MoveProgramNodeDownAction, so both buttons open the same help
		// topic.
		putValue("HelpId", "gui:program_up_down");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editProgramService.moveNodeUp(editProgramService.getSelected());
	}

}

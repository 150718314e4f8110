/*
 * Toolbar action that suppresses the program node selected at click time through
 * EditProgramService. If the node reports that it cannot be suppressed, it shows an error dialog
 * with the Suppress title and the CannotSuppressNode message instead.
 */
package com.ur.view.action;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.dialog.ErrorMessage;

import gui.tools.DialogCreator;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.Action;

public class SuppressNodeAction extends AbstractActionDefinition {

	private final EditProgramService editProgramService;
	private final DialogCreator dialogCreator;

	@Inject
	public SuppressNodeAction(EditProgramService editProgramService, DialogCreator dialogCreator) {
		this.editProgramService = editProgramService;
		this.dialogCreator = dialogCreator;

		putValue(Action.SMALL_ICON, ImageResource.suppress());
		putValue("Function", ActionDefinition.Function.TOOLBAR);
		putValue("HelpId", "gui:program_suppress");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		suppressNode(editProgramService.getSelected());
	}

	/**
	 * Public, so callers can suppress a given node without a click; currentNode must not be null
	 * because isSuppressible is called on it before anything else.
	 */
	public void suppressNode(AbstractProgramNode currentNode) {
		if (currentNode.isSuppressible()) {
			this.editProgramService.suppressNode(currentNode);
		} else {
			dialogCreator.showErrorDialog(
					new ErrorMessage(LanguagePack.getTextResource().Suppress(),
							LanguagePack.getTextResource().CannotSuppressNode()),
					null);
		}
	}

}

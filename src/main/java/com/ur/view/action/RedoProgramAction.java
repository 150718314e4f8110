/*
 * Toolbar action that redoes the latest undone program change through ProgramUndoRedoService and
 * then selects the affected node. It starts disabled. A listener added to the service sets the
 * enabled state to canRedo() each time the service calls it, and a program event listener that
 * receives both this action and the service is registered weakly with the EventManager.
 */
package com.ur.view.action;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.resources.ImageResource;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleAction;
import com.ur.reversible.UndoRedoListener;
import com.ur.swing.ActionDefinition;
import com.ur.util.event.EventManager;
import com.ur.util.logging.Log;

import gui.program.ProgramRootNode;
import gui.program.ProgramUndoRedoService;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.Action;

// Redo the last undone event for the program
public class RedoProgramAction extends AbstractUndoRedoProgramAction {

	/**
	 * Resolves to "redoAction.RedoProgramAction".
	 */
	public static final String REDO_PROGRAM_ACTION = "redoAction."
			+ RedoProgramAction.class.getSimpleName();

	private final transient ProgramUndoRedoService undoRedoService;

	@Inject
	RedoProgramAction(ProgramUndoRedoService undoRedoService, EventManager eventManager) {
		this.undoRedoService = undoRedoService;

		putValue(Action.SMALL_ICON, ImageResource.redoIcon());
		putValue("InternalName", RedoProgramAction.REDO_PROGRAM_ACTION);
		putValue("Function", ActionDefinition.Function.TOOLBAR);
		putValue("HelpId", "gui:program_undo_redo");
		setEnabled(false);

		undoRedoService.addListener(new UndoRedoListener<AbstractProgramNode>() {

			@Override
			public void perform(ReversibleAction action, Reversible<AbstractProgramNode> undoable) {
				setEnabled(RedoProgramAction.this.undoRedoService.canRedo());
			}

		});

		RedoProgramActionProgramEventListener redoProgramActionProgramEventListener = new RedoProgramActionProgramEventListener(this,
				this.undoRedoService);
		eventManager.addWeakListener(this, ProgramEventListener.class, redoProgramActionProgramEventListener);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Locking on the service serialises redo with any other code that synchronizes on the same
		// service object, such as UndoProgramAction's handler.
		synchronized (this.undoRedoService) {
			// A click that arrives when nothing is left to redo, for example before the listener
			// has disabled the button, is logged and dropped.
			if (!undoRedoService.canRedo()) {
				Log.info("Redo Request: ignored");
				return;
			}

			Reversible<AbstractProgramNode> r = undoRedoService.redo();
			AbstractProgramNode targetNode = getTargetNode(r);
			selectSuitableNode(targetNode);
		}
	}

	/**
	 * A node with a parent is selected directly, and a parentless ProgramRootNode hands selection
	 * to its main program; any other parentless node leaves the selection unchanged.
	 */
	private void selectSuitableNode(AbstractProgramNode targetNode) {
		if (targetNode.getParent() != null) {
			targetNode.setSelected();
		} else if (targetNode instanceof ProgramRootNode) {
			((ProgramRootNode) targetNode).getMainProgram().setSelected();
		}
	}

}

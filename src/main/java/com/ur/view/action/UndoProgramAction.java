/*
 * Toolbar action that undoes the latest program change through ProgramUndoRedoService and then
 * selects the affected node. It starts disabled. A listener on the service sets the enabled state
 * to canUndo() each time the service calls it, and a program event listener built with this action
 * and the service is registered weakly with the EventManager. A click checks isWorking and canUndo
 * while holding the service's lock before it undoes anything.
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

// Undo the last event for the program
public class UndoProgramAction extends AbstractUndoRedoProgramAction {

	/**
	 * Resolves to "undoAction.UndoProgramAction".
	 */
	public static final String UNDO_PROGRAM_ACTION = "undoAction."
			+ UndoProgramAction.class.getSimpleName();

	private final transient ProgramUndoRedoService undoRedoService;

	// set while an undo is running; further undo requests are ignored meanwhile
	private boolean isWorking = false;

	@Inject
	public UndoProgramAction(ProgramUndoRedoService undoRedoService, EventManager eventManager) {
		this.undoRedoService = undoRedoService;

		putValue(Action.SMALL_ICON, ImageResource.undoIcon());
		putValue("InternalName", UndoProgramAction.UNDO_PROGRAM_ACTION);
		putValue("Function", ActionDefinition.Function.TOOLBAR);
		putValue("HelpId", "gui:program_undo_redo");
		setEnabled(false);

		undoRedoService.addListener(new UndoRedoListener<AbstractProgramNode>() {

			@Override
			public void perform(ReversibleAction action, Reversible<AbstractProgramNode> undoable) {
				setEnabled(UndoProgramAction.this.undoRedoService.canUndo());
			}

		});

		UndoProgramActionProgramEventListener undoProgramActionProgramEventListener = new UndoProgramActionProgramEventListener(this,
				this.undoRedoService);

		eventManager.addWeakListener(this, ProgramEventListener.class, undoProgramActionProgramEventListener);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		synchronized (this.undoRedoService) {
			// The lock alone cannot stop a nested request on the same thread during undo, because
			// Java monitors are reentrant; isWorking catches that case.
			if (isWorking || !undoRedoService.canUndo()) {
				Log.info("Undo Request: ignored");

				return;
			}

			isWorking = true;
			try {
				Reversible<AbstractProgramNode> r = undoRedoService.undo();
				AbstractProgramNode targetNode = getTargetNode(r);
				selectSuitableNode(targetNode);
			} finally {
				// The finally block clears the flag even if undo or node selection throws, so one
				// failure does not block every later undo.
				isWorking = false;
			}
		}
	}

	/**
	 * Selects the node if it has a parent; for a parentless ProgramRootNode it selects the main
	 * program instead, and otherwise it does nothing.
	 */
	private void selectSuitableNode(AbstractProgramNode targetNode) {
		if (targetNode.getParent() != null) {
			targetNode.setSelected();
		} else if (targetNode instanceof ProgramRootNode) {
			((ProgramRootNode) targetNode).getMainProgram().setSelected();
		}
	}

}

/*
 * Renumbering runs through one method, number(), which three triggers call: undo or redo steps
 * from the undo-redo service, tree events (this object registers itself as the tree observer), and
 * the post-new-program event. number() asks the lookup service for the current root, walks it in
 * preorder handing out ids, and only then tells the ProgramTreeDecorated listeners, such as the
 * line-number cache, which drop their maps and rebuild on next use.
 */
package com.ur.view.program.linenumbers;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleAction;
import com.ur.reversible.UndoRedoListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import gui.installation.services.ProgramLookupService;
import gui.polyscope.program.ProgramTreeChangeObserver;
import gui.program.ProgramRootNode;
import gui.program.ProgramUndoRedoService;

import java.util.Enumeration;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Numbers the nodes of the loaded program in tree order, from 1, whenever its tree changes, an
 * undo or redo restores it, or another program is loaded, and tells the
 * {@link ProgramTreeDecorated} listeners. The numbers are the ids the script's labels, the line
 * numbers and the breakpoints use.
 */
@Singleton
public class ProgramNodeIds implements ProgramTreeChangeObserver {
  private final ProgramLookupService programLookupService;

  @Inject
  ProgramNodeIds(ProgramLookupService programLookupService, ProgramUndoRedoService undoRedoService) {
    this.programLookupService = programLookupService;
    undoRedoService.addListener(new UndoRedoListener<AbstractProgramNode>() {
      @Override
      public void perform(ReversibleAction action, Reversible<AbstractProgramNode> step) {
        // Every action except RECORD, such as undo or redo, renumbers the whole tree; recording a
        // step does not.
        if (action != ReversibleAction.RECORD) {
          number();
        }
      }
    });
    // Registering this object as the observer is what makes handleProgramTreeEvent run on tree
    // changes.
    EventNotificationService.register(this, ProgramTreeChangeObserver.class, this);
    EventNotificationService.register(this, ProgramEventListener.class, new ProgramEventListener.Template() {
      @Override
      public void onPostNewProgram() {
        number();
      }
    });
  }

  @Override
  public void handleProgramTreeEvent(ProgramTreeEvent event) {
    number();
  }

  private void number() {
    ProgramRootNode program = programLookupService.getProgramRootNode();
    // With no program loaded, nothing is numbered and no listener is told.
    if (program == null) {
      return;
    }
    // Example: a root with children A (holding A1) and B gives A=1, A1=2, B=3 in preorder.
    int id = 0;
    for (Enumeration<?> en = program.preorderEnumeration(); en.hasMoreElements(); ) {
      Object node = en.nextElement();
      // The root is skipped, so it never gets an id, and entries that are not AbstractProgramNode
      // use up no number.
      if (node != program && node instanceof AbstractProgramNode) {
        ((AbstractProgramNode) node).setId(++id);
      }
    }
    // Listeners are told only after the whole walk, so a cache rebuilt in response sees every new
    // id.
    EventNotificationService.notify(ProgramTreeDecorated.class, new NotificationStrategy<ProgramTreeDecorated>() {
      @Override
      public void notify(ProgramTreeDecorated listener) {
        listener.programNodesUpdatedWithIds();
      }
    });
  }
}

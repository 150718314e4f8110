package gui.polyscope;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleAction;
import com.ur.reversible.UndoRedoListener;
import com.ur.util.event.EventManager;

import gui.program.ProgramUndoRedoService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Knows whether the loaded program has changes not yet saved and when it was last saved. Every
 * recorded, undone or redone program change counts as a change; a new program has none, a save
 * clears them and sets the save time. Change listeners are told when that state changes.
 */
@Singleton
public class SaveProgramService {

  private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
  private boolean changes = false;
  private Date lastSavedDate;

  @Inject
  public SaveProgramService(EventManager eventManager, ProgramUndoRedoService undoRedoService) {
    undoRedoService.addListener(new UndoRedoListener<AbstractProgramNode>() {
      @Override
      public void perform(ReversibleAction action, Reversible<AbstractProgramNode> undoable) {
        programChanged();
      }
    });
    eventManager.addStrongListener(ProgramEventListener.class, new ProgramEventListener.Template() {
      @Override
      public void onPostNewProgram() {
        lastSavedDate = null;
        setChanges(false);
      }

      @Override
      public void onPostProgramSave() {
        lastSavedDate = new Date();
        setChanges(false);
      }
    });
  }

  public void programChanged() {
    setChanges(true);
  }

  public boolean hasChanges() {
    return changes;
  }

  /**
   * When the loaded program was last saved, or null when it has not been saved since it was loaded.
   */
  public Date getLastSavedDate() {
    return lastSavedDate;
  }

  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }

  private void setChanges(boolean changes) {
    if (this.changes != changes) {
      this.changes = changes;
      ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener each : listeners) {
        each.stateChanged(event);
      }
    }
  }
}

package com.ur.reversible;

/**
 * Told by an {@link UndoRedoService} after each step it records, undoes or redoes.
 */
public interface UndoRedoListener<T> {
    void perform(ReversibleAction action, Reversible<T> undoable);
}

package com.ur.reversible;

/**
 * What an {@link UndoRedoService} just did with a {@link Reversible}, as told to its listeners.
 */
public enum ReversibleAction {
    RECORD, UNDO, REDO
}

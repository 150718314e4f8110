package com.ur.polyscope.program.undoredo;

/**
 * Program changes handed to {@link UndoRedoManager#recordChanges} to be recorded as one undo step.
 */
public interface UndoableChanges {
    Object executeChanges();
}

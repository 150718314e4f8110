package com.ur.polyscope.program.undoredo;

/**
 * Runs program changes so they are recorded as one undo step.
 */
public interface UndoRedoManager {
    Object recordChanges(UndoableChanges undoableChanges);
}

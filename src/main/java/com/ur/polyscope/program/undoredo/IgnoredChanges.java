package com.ur.polyscope.program.undoredo;

/**
 * Program changes to be made without being recorded for undo.
 */
public interface IgnoredChanges {
    Object executeChanges();
}

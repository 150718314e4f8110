/*
 * Runs caller-supplied change callbacks and returns whatever they return, with recording, ignoring
 * and thread or compound checks attached only through the method annotations. The class adds no
 * logic of its own beyond delegation.
 */
package com.ur.view.program.undoredo;

import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.IgnoreProgramChanges;
import com.ur.polyscope.program.undoredo.IgnoredChanges;
import com.ur.polyscope.program.undoredo.ThrowIfNonCompoundProgramChanges;
import com.ur.polyscope.program.undoredo.ThrowIfNonUIThread;
import com.ur.polyscope.program.undoredo.UndoRedoManager;
import com.ur.polyscope.program.undoredo.UndoableChanges;
import com.ur.polyscope.valueobjects.validation.NotNull;

import javax.inject.Singleton;

@Singleton
public class UndoRedoManagerImpl implements UndoRedoManager {
    @Override
    public
    @CompoundProgramChange
    Object recordChanges(final @NotNull UndoableChanges undoableChanges) {
        // Goes through executeIfUIThread rather than calling executeChanges directly, so the
        // UI-thread annotation also sits on the path of every recorded change.
        return executeIfUIThread(undoableChanges);
    }

    public @ThrowIfNonUIThread Object executeIfUIThread(UndoableChanges undoableChanges) {
        return undoableChanges.executeChanges();
    }

    /**
     * The callback's result is returned unchanged, null included.
     */
    public @IgnoreProgramChanges Object ignoreChanges(final @NotNull IgnoredChanges ignoredChanges) {
        return ignoredChanges.executeChanges();
    }

    public @ThrowIfNonCompoundProgramChanges void throwIfNonCompoundProgramChange() {
        // intentionally empty; the check is performed by the aspect
    }
}

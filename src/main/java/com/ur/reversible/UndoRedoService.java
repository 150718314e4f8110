package com.ur.reversible;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Undo and redo stacks of recorded steps. Recording a new step empties the redo stack; steps
 * recorded while an undo or redo runs are dropped. Listeners are told after every record, undo
 * and redo.
 */
public class UndoRedoService<T> {
    private final LinkedList<Reversible<T>> undoStack = new LinkedList<Reversible<T>>();
    private final LinkedList<Reversible<T>> redoStack = new LinkedList<Reversible<T>>();
    private final List<UndoRedoListener<T>> listeners = new CopyOnWriteArrayList<UndoRedoListener<T>>();
    private boolean undoingOrRedoing = false;

    public void record(Reversible<T> step) {
        if (undoingOrRedoing) {
            return;
        }
        undoStack.push(step);
        redoStack.clear();
        fire(ReversibleAction.RECORD, step);
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public boolean isUndoingOrRedoing() {
        return undoingOrRedoing;
    }

    /**
     * Undoes the latest step and returns it. A step whose undo throws is dropped.
     */
    public Reversible<T> undo() {
        Reversible<T> step = undoStack.pop();
        undoingOrRedoing = true;
        try {
            step.undo();
        } finally {
            undoingOrRedoing = false;
        }
        redoStack.push(step);
        fire(ReversibleAction.UNDO, step);
        return step;
    }

    /**
     * Redoes the latest undone step and returns it. A step whose redo throws is dropped.
     */
    public Reversible<T> redo() {
        Reversible<T> step = redoStack.pop();
        undoingOrRedoing = true;
        try {
            step.redo();
        } finally {
            undoingOrRedoing = false;
        }
        undoStack.push(step);
        fire(ReversibleAction.REDO, step);
        return step;
    }

    /**
     * Forgets every step, as when the edited object is replaced.
     */
    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    public void addListener(UndoRedoListener<T> listener) {
        listeners.add(listener);
    }

    private void fire(ReversibleAction action, Reversible<T> step) {
        for (UndoRedoListener<T> listener : listeners) {
            listener.perform(action, step);
        }
    }
}

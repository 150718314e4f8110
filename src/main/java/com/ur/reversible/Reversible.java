package com.ur.reversible;

/**
 * A recorded change that can be undone and redone again. The target is the object the change is
 * about, used to select it after an undo or redo.
 */
public interface Reversible<T> {
    T getTarget();

    void undo();

    void redo();
}

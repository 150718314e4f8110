package com.ur.reversible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Steps that are undone and redone as one: undone last step first, redone first step first. The
 * target is the target of the first step.
 */
public class ReversibleSequence<T, R extends Reversible<T>> implements Reversible<T>, Iterable<R> {
    private final List<R> steps;

    public ReversibleSequence(List<R> steps) {
        this.steps = new ArrayList<R>(steps);
    }

    @Override
    public T getTarget() {
        return steps.isEmpty() ? null : steps.get(0).getTarget();
    }

    @Override
    public void undo() {
        for (int i = steps.size() - 1; i >= 0; i--) {
            steps.get(i).undo();
        }
    }

    @Override
    public void redo() {
        for (R step : steps) {
            step.redo();
        }
    }

    @Override
    public Iterator<R> iterator() {
        return Collections.unmodifiableList(steps).iterator();
    }
}

/*
 * Drives undo and redo through ProgramUndoRedoAspect on a small class whose setters carry the
 * change annotations. A compound change must come back as one ReversibleSequence that undoes and
 * redoes both of its setters together. A change made under IgnoreProgramChanges must leave nothing
 * to undo. The aspect holds its service statically, so each test registers its own and the After
 * method clears it.
 */
package com.ur.polyscope.program.undoredo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.reversible.ReversibleSequence;
import com.ur.reversible.UndoRedoService;

import org.junit.After;
import org.junit.Test;

/**
 * Undo and redo through the woven aspect, on a small stand-in for a program node.
 */
public class ProgramUndoRedoAspectTest {

    /** A node-like object with annotated setters. */
    public static class Node {
        private int count;
        private String name;

        @ProgramNodeChange
        public void setCount(int count) { this.count = count; }

        @ProgramNodeChange
        public void setName(String name) { this.name = name; }

        @CompoundProgramChange
        public void setBoth(int count, String name) { setCount(count); setName(name); }

        @IgnoreProgramChanges
        public void setSilently(int count) { setCount(count); }
    }

    private final UndoRedoService<Object> service = new UndoRedoService<Object>();

    @After
    public void unregister() {
        // Clears the static registration so a later test does not record into this test's service.
        ProgramUndoRedoAspect.setUndoRedoService(null);
    }

    @Test
    public void compoundChangeIsUndoneInOneStepAndRedone() {
        ProgramUndoRedoAspect.setUndoRedoService(service);
        Node node = new Node();
        node.setCount(1);
        // setBoth calls two annotated setters, yet the expectation is a single undo step covering
        // both.
        node.setBoth(5, "b");

        // Undoing brings back count 1 from the earlier plain setCount and name null, and that
        // earlier change is still left to undo.
        assertTrue(service.undo() instanceof ReversibleSequence);
        assertEquals(1, node.count);
        assertEquals(null, node.name);
        assertTrue(service.canUndo());
        assertEquals(node, service.redo().getTarget());
        assertEquals(5, node.count);
        assertEquals("b", node.name);
        assertFalse(service.canRedo());
    }

    @Test
    public void ignoredChangeIsNotRecorded() {
        ProgramUndoRedoAspect.setUndoRedoService(service);
        Node node = new Node();
        // setSilently calls the annotated setCount, yet nothing is expected on the undo stack.
        node.setSilently(7);
        assertEquals(7, node.count);
        assertFalse(service.canUndo());
    }
}

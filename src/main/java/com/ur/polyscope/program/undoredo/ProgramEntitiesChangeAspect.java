package com.ur.polyscope.program.undoredo;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Records the fields a {@link ProgramEntitiesChange} method changed as one undo step, unless an
 * enclosing {@link ProgramNodeChange} on the same object records them already. PositionNode and
 * SetNode are woven by hand and call the advice themselves.
 */
@Aspect
public class ProgramEntitiesChangeAspect {
    private static final ProgramEntitiesChangeAspect INSTANCE = new ProgramEntitiesChangeAspect();

    /**
     * Declared here so the hand-woven classes compile against it in the same ajc run; ajc then adds
     * no aspectOf of its own and woven code calls this one.
     */
    public static ProgramEntitiesChangeAspect aspectOf() {
        return INSTANCE;
    }

    @Around("execution(@com.ur.polyscope.program.undoredo.ProgramEntitiesChange * *.*(..))"
            + " && !within(gui.program.position.PositionNode) && !within(gui.program.setnode.SetNode)"
            + " && !within(gui.program.SafeHomeNode) && !within(gui.polyscope.setup.G3SmoothTransitionPanel)")
    public Object aroundAnnotatedMethod(ProceedingJoinPoint jp) {
        try {
            return ProgramUndoRedoAspect.recordFieldChange(jp);
        } catch (Throwable t) {
            throw ProgramUndoRedoAspect.<RuntimeException>rethrow(t);
        }
    }
}

package com.ur.polyscope.program.undoredo;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;

import gui.installation.services.LookupServiceFacade;
import gui.program.ProgramRootNode;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Records the fields a {@link ProgramEntitiesChange} method changed as one undo step, unless an
 * enclosing {@link ProgramNodeChange} on the same object records them already, and keeps the naming
 * service in step with the named entities the change gave or took from a node of a program.
 * PositionNode and SetNode are woven by hand and call the advice themselves.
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
        AbstractProgramNode node = jp.getThis() instanceof AbstractProgramNode ? (AbstractProgramNode) jp.getThis() : null;
        boolean inProgram = node != null && node.getRoot() instanceof ProgramRootNode;
        List<NamedEntity> before = inProgram ? entities(node) : null;
        try {
            return ProgramUndoRedoAspect.recordFieldChange(jp);
        } catch (Throwable t) {
            throw ProgramUndoRedoAspect.<RuntimeException>rethrow(t);
        } finally {
            if (inProgram) {
                updateNames(before, entities(node));
            }
        }
    }

    static List<NamedEntity> entities(AbstractProgramNode node) {
        return new ArrayList<NamedEntity>(node.getProgramEntitiesInSubtree(new NamedEntityCollection()).getFilteredCollection());
    }

    /**
     * The naming service lets go of the names the change took away and holds the ones it brought.
     */
    static void updateNames(List<NamedEntity> before, List<NamedEntity> after) {
        NamingService namingService = LookupServiceFacade.get(NamingService.class);
        for (NamedEntity each : before) {
            if (!containsSame(after, each)) {
                namingService.deregisterNamedEntity(each);
            }
        }
        for (NamedEntity each : after) {
            if (!containsSame(before, each)) {
                namingService.registerNamedEntity(each);
            }
        }
    }

    private static boolean containsSame(List<NamedEntity> entities, NamedEntity entity) {
        for (NamedEntity each : entities) {
            if (each == entity) {
                return true;
            }
        }
        return false;
    }
}

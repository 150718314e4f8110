package com.ur.view.domain.program.expression;

import java.io.Serializable;
import java.util.Collection;

/**
 * One part of an expression tree: shown as text, written as script text, and possibly holding
 * references to program entities.
 */
public abstract class ExpressionNode implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The text shown to the user. */
    public abstract String getText();

    /** The text written into the script. */
    public abstract String getScriptCodeText();

    /** True when a part of the expression no longer points at anything. */
    public boolean isUndefined() {
        return false;
    }

    /** Adds the entities (features, variables) this part refers to. */
    public void getProgramEntities(Collection<Object> entities) {
    }

    /** Replaces a reference held by this part; true when something was replaced. */
    public boolean substituteReference(Object original, Object substitute) {
        return false;
    }

    @Override
    public ExpressionNode clone() {
        try {
            return (ExpressionNode) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return getText();
    }
}

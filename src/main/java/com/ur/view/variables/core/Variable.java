package com.ur.view.variables.core;

import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.view.domain.program.expression.Expression;

import java.io.Serializable;

/**
 * Serializable, so implementation fields not marked transient are written out with the variable.
 */
public interface Variable extends Serializable, NamedEntity, com.ur.polyscope.program.variables.Variable {

    /**
     * Get the name of the variable in preamble/variable form.
     */
    String getScriptName();

    /*
     * True if this variable should be persisted across program loads.
     */
    boolean prefersPersistentValue();

    void setPrefersPersistentValue(boolean persistencePreference);

    /**
     * True only when a current value exists with non-empty script text.
     */
    boolean hasExpression();

    Expression getExpression();

    boolean isUndefined();

}

/*
 * Wraps one variable so an expression shows its name and writes its script name, both read from
 * the variable on each call, so a rename shows without rebuilding the tree. It reports the
 * variable as a program entity, and substituteReference can swap it for another variable.
 */
package com.ur.view.domain.program.expression;

import com.ur.view.variables.core.Variable;

import java.util.Collection;

/**
 * Expression part naming a variable; it shows and writes the variable's current name.
 */
public class ExpressionVariableNode extends ExpressionNode {

    private static final long serialVersionUID = 1L;

    private Variable variable;

    public ExpressionVariableNode(Variable variable) {
        this.variable = variable;
    }

    @Override
    public String getText() {
        return variable.getName();
    }

    @Override
    public String getScriptCodeText() {
        return variable.getScriptName();
    }

    @Override
    public void getProgramEntities(Collection<Object> entities) {
        entities.add(variable);
    }

    /**
     * Only this exact variable is replaced, and only by another variable.
     */
    @Override
    public boolean substituteReference(Object original, Object substitute) {
        if (variable == original && substitute instanceof Variable) {
            variable = (Variable) substitute;
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by identity of the variable object, and hashCode uses the identity hash to
        // match, so two nodes are equal only when they hold the same instance.
        return o instanceof ExpressionVariableNode && variable == ((ExpressionVariableNode) o).variable;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(variable);
    }
}

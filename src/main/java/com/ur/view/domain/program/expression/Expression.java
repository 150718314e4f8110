package com.ur.view.domain.program.expression;

import java.io.Serializable;

/**
 * Holder of one expression tree, as kept by nodes and variables. It always holds a tree: setting
 * null stores an empty one.
 */
public class Expression implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private ExpressionBranchNode expression = new ExpressionBranchNode();

    public ExpressionBranchNode getExpression() {
        return expression;
    }

    /**
     * Keeps the given tree itself, not a copy.
     */
    public void setExpression(ExpressionBranchNode expression) {
        this.expression = expression == null ? new ExpressionBranchNode() : expression;
    }

    public String getText() {
        return expression.getText();
    }

    public String getScriptCodeText() {
        return expression.getScriptCodeText();
    }

    /**
     * Undefined when there is no text or a part of the tree points at nothing.
     */
    public boolean isUndefined() {
        return getText().trim().isEmpty() || expression.isUndefined();
    }

    /**
     * The copy gets its own copy of the tree.
     */
    @Override
    public Expression clone() {
        try {
            Expression copy = (Expression) super.clone();
            copy.expression = expression.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Expression && expression.equals(((Expression) o).expression);
    }

    @Override
    public int hashCode() {
        return expression.hashCode();
    }

    @Override
    public String toString() {
        return getText();
    }
}

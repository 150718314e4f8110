package com.ur.view.gui.textfield;

import com.ur.view.domain.program.expression.ExpressionBranchNode;

/**
 * A program node with one expression that an ExpressionField can show and edit.
 */
public interface ExpressionNodeProperty {

    ExpressionBranchNode getExpression();

    void setExpression(ExpressionBranchNode expression);
}

package com.ur.view.domain.program.expression;

import com.ur.lang.EqualsUtil;

/**
 * A piece of expression text taken as the user typed it; it is shown and written unchanged.
 */
public class ExpressionTokenNode extends ExpressionNode {

    private static final long serialVersionUID = 1L;

    private final String text;

    public ExpressionTokenNode(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getScriptCodeText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExpressionTokenNode && EqualsUtil.equals(text, ((ExpressionTokenNode) o).text);
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }
}

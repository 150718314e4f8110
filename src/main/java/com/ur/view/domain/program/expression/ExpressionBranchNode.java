package com.ur.view.domain.program.expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An expression tree: its parts in order, read as their texts one after the other. A new branch
 * is empty.
 */
public class ExpressionBranchNode extends ExpressionNode {

    private static final long serialVersionUID = 1L;

    private List<ExpressionNode> children = new ArrayList<ExpressionNode>();

    public void insertElementAt(ExpressionNode node, int index) {
        children.add(index, node);
    }

    @Override
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (ExpressionNode each : children) {
            text.append(each.getText());
        }
        return text.toString();
    }

    /**
     * Appends the text shown to the user to the buffer.
     */
    public void generateText(StringBuffer buffer) {
        buffer.append(getText());
    }

    @Override
    public String getScriptCodeText() {
        StringBuilder text = new StringBuilder();
        for (ExpressionNode each : children) {
            text.append(each.getScriptCodeText());
        }
        return text.toString();
    }

    @Override
    public boolean isUndefined() {
        for (ExpressionNode each : children) {
            if (each.isUndefined()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getProgramEntities(Collection<Object> entities) {
        for (ExpressionNode each : children) {
            each.getProgramEntities(entities);
        }
    }

    /**
     * Every part is given the substitution, so all parts holding the original are changed.
     */
    @Override
    public boolean substituteReference(Object original, Object substitute) {
        boolean result = false;
        for (ExpressionNode each : children) {
            result |= each.substituteReference(original, substitute);
        }
        return result;
    }

    /**
     * Copies every part, so the copy can be changed without touching this tree.
     */
    @Override
    public ExpressionBranchNode clone() {
        ExpressionBranchNode copy = (ExpressionBranchNode) super.clone();
        copy.children = new ArrayList<ExpressionNode>();
        for (ExpressionNode each : children) {
            copy.children.add(each.clone());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExpressionBranchNode && children.equals(((ExpressionBranchNode) o).children);
    }

    @Override
    public int hashCode() {
        return children.hashCode();
    }
}

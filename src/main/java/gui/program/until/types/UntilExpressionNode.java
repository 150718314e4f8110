/*
 * Until condition built from a user expression: its script text is the stop test, and its
 * deceleration writes the stop. The expression is reassigned only in clone, so a copy does not
 * share this condition's expression.
 */
package gui.program.until.types;

import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.domain.program.expression.ExpressionBranchNode;

import gui.program.until.deceleration.UntilDeceleration;

/**
 * The Until condition "the expression is true", tested on each pass while the move runs.
 */
public class UntilExpressionNode extends UntilTypeNode {
    private static final long serialVersionUID = 1L;

    private ExpressionBranchNode expression;
    private final UntilDeceleration deceleration;

    public UntilExpressionNode(ExpressionBranchNode expression, UntilDeceleration deceleration) {
        this.expression = expression;
        this.deceleration = deceleration;
    }

    public ExpressionBranchNode getExpression() {
        return expression;
    }

    public UntilDeceleration getDeceleration() {
        return deceleration;
    }

    @Override
    public Type getType() {
        return Type.EXPRESSION;
    }

    @Override
    public String getConditionScript() {
        // The expression's script text goes in unchanged; UntilNode wraps it in parentheses in the
        // wait loop test.
        return expression.getScriptCodeText();
    }

    @Override
    public void generateStopScript(ScriptWriter writer) {
        deceleration.generateStopScript(writer);
    }

    /**
     * Undefined while the expression is blank or one of its parts points at nothing.
     */
    @Override
    public boolean isUndefined() {
        // Blank text, such as only spaces, counts as undefined before the expression's own check
        // runs.
        return expression.getText().trim().isEmpty() || expression.isUndefined();
    }

    @Override
    public UntilExpressionNode clone() {
        UntilExpressionNode copy = (UntilExpressionNode) super.clone();
        // The expression is cloned so that edits to the copy's expression do not reach this
        // condition; the deceleration instance is carried over as is.
        copy.expression = expression.clone();
        return copy;
    }
}

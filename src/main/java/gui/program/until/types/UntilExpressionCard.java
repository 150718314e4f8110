/*
 * Edits an expression Until through an injected expression field. On each updateCard the field
 * gets an ExpressionNodeProperty bound to the card's node. Reading it returns the current
 * condition's expression. Writing it replaces the condition with a new UntilExpressionNode that
 * keeps the old deceleration.
 */
package gui.program.until.types;

import com.ur.i18n.TextResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.program.CommandPanel;

import gui.program.until.UntilNode;

import java.awt.Dimension;

import javax.inject.Inject;

/**
 * Edits the expression of an expression Until; a confirmed expression gives the node a new
 * condition with the same deceleration.
 */
public class UntilExpressionCard extends CommandPanel<UntilNode> {

    private final ExpressionField expressionField;

    @Inject
    public UntilExpressionCard(ViewContext viewContext, ExpressionField expressionField) {
        super(UntilNode.class);
        this.expressionField = expressionField;
        expressionField.setName("expression.UntilExpressionCard");
        expressionField.setPreferredSize(new Dimension(300, 28));
        viewContext.createFormBuilder()
                .headerLabel(viewContext.getTextResource(TextResource.class).UntilExpression(), FormBuilder.PanelConstraints.SPAN_COLUMNS)
                .end()
                .component(expressionField, FormBuilder.PanelConstraints.SPAN_3_COLUMNS)
                .end()
                .setOnPanel(this);
    }

    @Override
    protected void updateCard() {
        // A new property object is set on every refresh. It reads the node through getNode on each
        // call, so it follows whatever condition the node holds at that moment.
        expressionField.setNodeWithExpression(new ExpressionNodeProperty() {
            @Override
            public ExpressionBranchNode getExpression() {
                return getCondition().getExpression();
            }

            @Override
            public void setExpression(ExpressionBranchNode expression) {
                // getCondition is read before the replacement, so the deceleration comes from the
                // condition being replaced.
                getNode().setSelectedTypeNode(new UntilExpressionNode(expression, getCondition().getDeceleration()));
            }
        });
    }

    private UntilExpressionNode getCondition() {
        return (UntilExpressionNode) getNode().getSelectedTypeNode();
    }
}

/*
 * Lets the user view and edit a switch node's expression. The constructor lays out a header and
 * one labelled expression editor on this panel. Each card update hands the current node to that
 * editor, which then shows and edits the node's expression.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.program.CommandPanel;

import gui.program.SwitchNode;

import javax.inject.Inject;

/**
 * Card for a switch: the expression whose value picks the case that runs.
 */
public class SwitchCard extends CommandPanel<SwitchNode> {

    private final ExpressionField expressionEditor;

    @Inject
    SwitchCard(ViewContext context, ExpressionField expEditor) {
        super(SwitchNode.class);
        expressionEditor = expEditor;
        CommandNamesResource commands = context.getTextResource(CommandNamesResource.class);
        context.createFormBuilder()
                .headerLabel(commands.Switch(), FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end(2)
                .label(commands.Expression()).component(expressionEditor, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end()
                .setOnPanel(this);
    }

    @Override
    protected void updateCard() {
        // The same editor instance serves every switch node, so it is bound here to whichever node
        // the card currently shows.
        expressionEditor.setNodeWithExpression(getNode());
    }
}

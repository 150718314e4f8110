/*
 * Edits a stack or destack node. The card shows a title with the node's text, an expression field
 * for the stop condition, and two check boxes for the extra sequences before the first item and
 * after the last. updateCard pushes the node's state into these widgets. The expression field's
 * action listener and the check boxes' item listeners push the user's changes back. All widgets
 * sit in one form pinned to the top of the card.
 */
package gui.commandpanels.wizards;

import com.ur.i18n.TextResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.util.swing.HTML;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.program.CommandPanel;

import gui.program.StackNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.inject.Inject;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Card for a stack or destack node: the expression that tells the item was found, and the special
 * sequences before the first item and after the last one.
 */
public class SeekCard extends CommandPanel<StackNode> {

    private final ViewContext viewContext;
    private final ExpressionField expressionField;
    private JLabel titleLabel;
    private JCheckBox sequenceBeforeStartCheckBox;
    private JCheckBox sequenceAfterEndCheckBox;

    @Inject
    SeekCard(ViewContext viewContext, ExpressionField expressionField) {
        super(StackNode.class);
        this.viewContext = viewContext;
        this.expressionField = expressionField;
        initComponents();
    }

    /**
     * setSelected fires the item listeners only on a real change; they write the same flag back.
     */
    @Override
    protected void updateCard() {
        StackNode node = getNode();
        // The title is rebuilt on each update as an HTML heading from the node's toString, so it
        // shows whatever the node currently reports.
        titleLabel.setText(HTML.html(HTML.h1(node.toString())));
        // The injected expression field is bound again to the current node on each update.
        expressionField.setNodeWithExpression(node);
        sequenceBeforeStartCheckBox.setSelected(node.getHasBeforeStartSequence());
        sequenceAfterEndCheckBox.setSelected(node.getHasAfterEndSequence());
    }

    private void initComponents() {
        TextResource text = viewContext.getTextResource(TextResource.class);
        titleLabel = new JLabel();

        expressionField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The expression text is not read here; the node is only told through
                // textHasChanged after the field fires its action.
                getNode().textHasChanged();
            }
        });

        sequenceBeforeStartCheckBox = new JCheckBox(text.specialProgramSequenceBeforeTheFirstPoint());
        sequenceBeforeStartCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                // A check box sends only SELECTED or DESELECTED, so the flag written is the box's
                // new checked state.
                getNode().setHasBeforeStartSequence(evt.getStateChange() == ItemEvent.SELECTED);
            }
        });

        sequenceAfterEndCheckBox = new JCheckBox(text.specialProgramSequenceAfterTheLastPoint());
        sequenceAfterEndCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                // Same rule as the first box: the flag follows the new checked state.
                getNode().setHasAfterEndSequence(evt.getStateChange() == ItemEvent.SELECTED);
            }
        });

        FormBuilder form = viewContext.createFormBuilder()
                .component(titleLabel, FormBuilder.PanelConstraints.SPAN_8_COLUMNS).end(2)
                .label(text.stopWhenXxx(), FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                .component(expressionField, FormBuilder.PanelConstraints.SPAN_6_COLUMNS).end(2)
                .component(sequenceBeforeStartCheckBox, FormBuilder.PanelConstraints.SPAN_8_COLUMNS).end()
                .component(sequenceAfterEndCheckBox, FormBuilder.PanelConstraints.SPAN_8_COLUMNS).end();
        // BorderLayout.NORTH keeps the form at its preferred height at the top instead of
        // stretching it over the whole card.
        setLayout(new BorderLayout());
        add(form.getPanel(), BorderLayout.NORTH);
    }
}

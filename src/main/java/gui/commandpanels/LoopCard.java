/*
 * Builds a panel with three radio buttons for the loop kind, a whole-number count field and an
 * expression editor, and keeps them in step with the LoopNode from getNode. A button click goes
 * through chooseType, which writes the type to the node (and, for a counting loop, a loop variable
 * the first time), and then updateCard reads the node back into every widget. updateCard enables
 * only the widget that belongs to the chosen type. The count field writes its value to the node
 * from its own listener.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.program.CommandPanel;

import gui.program.EntityFactory;
import gui.program.LoopNode;
import gui.program.LoopNode.LoopType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Card for a loop: repeats always, a number of times counted in the loop's variable, or while an
 * expression is true.
 */
public class LoopCard extends CommandPanel<LoopNode> {

    /**
     * Used only by chooseType, to make the counting variable.
     */
    private final EntityFactory entityFactory;
    private final ExpressionField expressionEditor;
    /**
     * Makes the three type buttons exclusive; createTypeButton adds each button, and this
     * initializer runs before the constructor body that calls it.
     */
    private final ButtonGroup typeGroup = new ButtonGroup();
    private final JRadioButton alwaysButton;
    private final JRadioButton countButton;
    private final JRadioButton expressionButton;
    private final NumberField countField;

    @Inject
    LoopCard(ViewContext context, EntityFactory entityFactory, ExpressionField expEditor) {
        super(LoopNode.class);
        this.entityFactory = entityFactory;
        expressionEditor = expEditor;
        TextResource text = context.getTextResource(TextResource.class);
        CommandNamesResource commands = context.getTextResource(CommandNamesResource.class);

        alwaysButton = createTypeButton(text.loopAlways(), LoopType.ALWAYS);
        countButton = createTypeButton(commands.Loop(), LoopType.COUNT);
        expressionButton = createTypeButton(commands.While(), LoopType.EXPRESSION);

        countField = context.createWidgetFactory().createNumberField(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The field's value is read as a Double and truncated by intValue, e.g. 3.0
                // becomes 3; WholeNumbers mode and the "0" format keep it integral.
                getNode().setCount(((Double) countField.getValue()).intValue());
            }
        });
        countField.setFormat(new DecimalFormat("0"));
        countField.setMode(Mode.WholeNumbers);
        countField.setHorizontalAlignment(SwingConstants.TRAILING);

        // The count row holds the button, the count field, the "times" label and a spacer; the
        // expression editor spans the three columns after its button.
        context.createFormBuilder()
                .headerLabel(commands.Loop(), FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end(2)
                .component(alwaysButton, FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end()
                .component(countButton).component(countField).component(new JLabel(commands.xxxTimes())).spacer().end()
                .component(expressionButton).component(expressionEditor, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end()
                .setOnPanel(this);
    }

    @Override
    protected void updateCard() {
        LoopNode node = getNode();
        alwaysButton.setSelected(node.getLoopType() == LoopType.ALWAYS);
        countButton.setSelected(node.getLoopType() == LoopType.COUNT);
        expressionButton.setSelected(node.getLoopType() == LoopType.EXPRESSION);
        // The count is shown even while the field is disabled, so switching back to a counting
        // loop shows the stored count.
        countField.setValue(node.getCount());
        countField.setEnabled(node.getLoopType() == LoopType.COUNT);
        // Binds the editor to this node, whatever the loop type.
        expressionEditor.setNodeWithExpression(node);
        expressionEditor.setEnabled(node.getLoopType() == LoopType.EXPRESSION);
    }

    private JRadioButton createTypeButton(String label, final LoopType type) {
        JRadioButton button = new JRadioButton(label);
        // The component name is the type's text followed by ".LoopCard", e.g. "COUNT.LoopCard"
        // when the type's text is its name.
        button.setName(type + "." + LoopCard.class.getSimpleName());
        typeGroup.add(button);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // updateCard runs after the node changes, so the selected button and the enabled
                // field follow the new type.
                chooseType(type);
                updateCard();
            }
        });
        return button;
    }

    /**
     * A loop that counts gets its counting variable the first time; the variable and the type are
     * one step to undo.
     */
    @CompoundProgramChange
    private void chooseType(LoopType type) {
        // A variable is made only while the node has none, so leaving a counting loop and coming
        // back reuses the same variable.
        if (type == LoopType.COUNT && getNode().getLoopVariable() == null) {
            getNode().setLoopVariable(entityFactory.createLoopVariable());
        }
        getNode().setLoopType(type);
    }
}

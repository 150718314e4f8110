/*
 * Edits a pattern node: one radio button per pattern type picks its shape, and three number fields
 * set the item count along each direction. A type button goes through changeType, which lets the
 * entity factory rework the node and then refreshes the card. A count field writes its whole
 * number to the node and refreshes as well. updateCard selects the type's button and enables only
 * the count fields that the type's number of dimensions covers.
 */
package gui.commandpanels.wizards;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.view.program.CommandPanel;

import gui.program.EntityFactory;
import gui.program.PatternNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Card for a pallet's pattern: chooses its shape and the number of items along each of its
 * directions.
 */
public class PatternCard extends CommandPanel<PatternNode> {

    private final ViewContext context;
    private final EntityFactory entityFactory;
    private final ButtonGroup typeGroup = new ButtonGroup();
    /**
     * Indexed by type ordinal, so the button for a type is typeButtons[type.ordinal()].
     */
    private final JRadioButton[] typeButtons = new JRadioButton[PatternNode.Type.values().length];
    /**
     * Always three directions. A type with fewer dimensions leaves the upper fields disabled; for
     * example, a type of 2 dimensions enables indices 0 and 1 and disables index 2.
     */
    private final NumberField[] countFields = new NumberField[3];

    @Inject
    PatternCard(ViewContext context, EntityFactory entityFactory) {
        super(PatternNode.class);
        this.context = context;
        this.entityFactory = entityFactory;
        initComponents();
    }

    @Override
    protected void updateCard() {
        PatternNode node = getNode();
        // Selecting this button through the group deselects the type chosen before.
        typeButtons[node.getType().ordinal()].setSelected(true);
        for (int dimension = 0; dimension < countFields.length; dimension++) {
            // Every field gets its count, whether it ends up enabled or not.
            countFields[dimension].setValue(node.getItemCount(dimension));
            countFields[dimension].setEnabled(dimension < node.getType().getDimensions());
        }
    }

    private void initComponents() {
        CommandNamesResource commands = context.getTextResource(CommandNamesResource.class);
        TextResource text = context.getTextResource(TextResource.class);
        // The order must match the PatternNode.Type ordinals, because names[type.ordinal()] below
        // picks the label by that index.
        String[] names = {commands.patternLine(), commands.patternSquare(), commands.patternBox(), commands.patternList()};
        FormBuilder form = context.createFormBuilder().headerLabel(commands.Pattern(), FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end(2);
        for (PatternNode.Type type : PatternNode.Type.values()) {
            typeButtons[type.ordinal()] = createTypeButton(names[type.ordinal()], type);
            form.component(typeButtons[type.ordinal()], FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end();
        }
        form.end();
        for (int dimension = 0; dimension < countFields.length; dimension++) {
            countFields[dimension] = createCountField(dimension);
            // Labels count from 1, so dimension 0 is shown as item count 1.
            form.label(text.patternItemCount(Integer.toString(dimension + 1))).component(countFields[dimension]).end();
        }
        form.setOnPanel(this);
    }

    private JRadioButton createTypeButton(String label, final PatternNode.Type type) {
        JRadioButton button = new JRadioButton(label);
        typeGroup.add(button);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                changeType(type);
            }
        });
        return button;
    }

    /**
     * The shape and the corner waypoints it needs change as one step.
     */
    @CompoundProgramChange
    void changeType(PatternNode.Type type) {
        entityFactory.setDimensionalityAndAdjustNodes(getNode(), type);
        // Refreshes so that the selected button and the enabled count fields match the new type's
        // dimensions.
        updateCard();
    }

    private NumberField createCountField(final int dimension) {
        final NumberField field = new NumberField();
        field.setMode(Mode.WholeNumbers);
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The field's value comes back as a Double even in whole-number mode, and intValue
                // truncates it; for example, 3.0 becomes 3.
                getNode().setItemCount(dimension, ((Double) field.getValue()).intValue());
                updateCard();
            }
        });
        return field;
    }
}

/*
 * Edits an assignment node through three widgets: a combo box that picks the variable assigned to,
 * a button that renames that variable through the naming service, and an expression field for the
 * value. A choice in the combo box goes through chooseVariable to the node, which then rebuilds
 * the card with updateCard. updateCard raises the updating flag while it refills and selects, so
 * the events those calls fire do not come back into chooseVariable. A rename writes the new name,
 * asks the program root to refresh every node's text, and then rebuilds the card.
 */
package gui.commandpanels;

import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.swing.TextProvider;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.controllerinterface.AssignmentExpressionValidatorImpl;
import gui.program.EntityFactory;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tools.dialogs.input.NameValidationFactory;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Assignment card: the variable assigned to (an existing one, or a new one), its rename, and
 * the expression whose value it gets.
 */
public class DefaultAssignmentCard extends AssignmentCard {
    /**
     * The same component is returned by getOperatorMessageField.
     */
    private final ExpressionField expressionField;
    private final EntityFactory entityFactory;
    private final VariableLookupService variableLookupService;
    /**
     * Holds NamedEntity variables plus the create-new string, hence Object as the item type.
     */
    private final JComboBox<Object> variableSelector = new JComboBox<Object>();
    private final JButton renameButton = new JButton(LanguagePack.getTextResource().Rename());
    /**
     * True only while updateCard refills the selector; removeAllItems, addItem and setSelectedItem
     * fire action events, and this flag keeps them from reaching chooseVariable.
     */
    private boolean updating;

    @Inject
    DefaultAssignmentCard(ExpressionField expressionField, EntityFactory entityFactory,
                          VariableLookupService variableLookupService, final NamingService namingService) {
        this.expressionField = expressionField;
        this.entityFactory = entityFactory;
        this.variableLookupService = variableLookupService;
        variableSelector.setName(VARIABLE_SELECTOR);
        renameButton.setName(RENAME_VARIABLE);
        expressionField.setName(EXPRESSION_FIELD);
        expressionField.setValidator(new AssignmentExpressionValidatorImpl());

        variableSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    chooseVariable(variableSelector.getSelectedItem());
                }
            }
        });
        expressionField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A committed edit of the expression makes the node refresh its shown text.
                getNode().textHasChanged();
            }
        });
        final TextHolder variableName = new TextHolder() {
            @Override
            public String getText() {
                // Gives an empty name when the node has no variable; updateCard disables the
                // rename button in that case.
                return getNode().getVariable() == null ? "" : getNode().getVariable().getName();
            }

            @Override
            public void setText(String text) {
                namingService.setNameOfEntity(getNode().getVariable(), text);
                // Every node that names the variable shows its new name.
                ProgramRootNode.get(getNode()).textHasChangedEverywhere();
                updateCard();
            }
        };
        // The rename button is bound to the holder above, and the validator built on the same
        // holder checks names for Variable entities.
        TextFieldUtils.bindTextPicker(renameButton, variableName,
                NameValidationFactory.getVariableNameValidator((TextProvider) variableName, namingService, Variable.class));

        JPanel variable = new JPanel(new FlowLayout(FlowLayout.LEFT));
        variable.add(variableSelector);
        variable.add(renameButton);
        variable.add(new JLabel("="));
        setLayout(new GridLayout(0, 1));
        add(new JLabel("<html><h1>" + LanguagePack.getCommandNamesResource().Assignment() + "</h1></html>"));
        add(variable);
        add(expressionField);
    }

    /**
     * A new variable is made for the create-new entry.
     */
    private void chooseVariable(Object choice) {
        // Picking the create-new entry makes a fresh variable each time it is picked; any other
        // item is one that updateCard added.
        Variable variable = CREATE_NEW_VARIABLE_STRING.equals(choice) ? entityFactory.createVariable() : (Variable) choice;
        // A null choice, or picking the node's current variable again, changes nothing, so the
        // node is not marked as changed.
        if (variable != null && variable != getNode().getVariable()) {
            getNode().setVariable(variable);
            getNode().textHasChanged();
            updateCard();
        }
    }

    @Override
    protected void updateCard() {
        updating = true;
        // Rebuilt from scratch each time, so variables that were added or renamed since the last
        // update show up.
        variableSelector.removeAllItems();
        for (NamedEntity each : variableLookupService.getVariablesByType(ProgramVariable.class)) {
            variableSelector.addItem(each);
        }
        Variable current = getNode().getVariable();
        // If the node's variable is not among the program variables the lookup returns, it is
        // appended so that setSelectedItem below can select it.
        if (current != null && ((DefaultComboBoxModel<Object>) variableSelector.getModel()).getIndexOf(current) < 0) {
            variableSelector.addItem(current);
        }
        // The create-new entry always comes last.
        variableSelector.addItem(CREATE_NEW_VARIABLE_STRING);
        // With no current variable, nothing is selected.
        variableSelector.setSelectedItem(current);
        renameButton.setEnabled(current != null);
        expressionField.setNodeWithExpression(getNode());
        // Lowered only after every call above, so none of their events reached chooseVariable.
        updating = false;
    }

    @Override
    public JTextField getOperatorMessageField() {
        return expressionField;
    }
}

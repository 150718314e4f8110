/*
 * Edits a timer node through three radio buttons for its action, a combo box of timer variables
 * and a rename field. updateCard copies the node's action, variable and name into the widgets, and
 * the listeners write the user's choices back to the node. The updating flag is shared by
 * updateCard and the combo box listener. It keeps the refill of the combo box from being taken as
 * a user choice. A typed name must pass the variable name validator before it reaches the node.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.swing.FormBuilder;
import com.ur.swing.InputField;
import com.ur.swing.TextProvider;
import com.ur.swing.ViewContext;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.view.program.CommandPanel;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.TimerNode;
import gui.program.TimerNode.TimerAction;
import gui.program.TimerVariablePredicate;
import gui.tools.URDialogCreator;
import gui.tools.dialogs.input.NameValidationFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Card for a timer node: chooses whether the node starts, stops or resets its timer, chooses the
 * timer among the program's timer variables, and renames the timer variable.
 */
public class TimerCard extends CommandPanel<TimerNode> {

    private final ViewContext context;
    /**
     * Keeps the three action buttons exclusive. Because a button in a group cannot be deselected
     * on its own, updateCard clears the group when it needs no button selected.
     */
    private final ButtonGroup actionGroup = new ButtonGroup();
    private JRadioButton startButton;
    private JRadioButton stopButton;
    private JRadioButton resetButton;
    private InputField variableNameField;
    private final JComboBox<Object> variableSelector = new JComboBox<Object>();
    private final ValidationStrategy nameValidator;
    private final VariableLookupService variableLookupService;
    /**
     * True only while updateCard empties, refills and selects the combo box items. Those calls can
     * fire action events, and the selector's listener must ignore them rather than write them to
     * the node.
     */
    private boolean updating;

    @Inject
    TimerCard(ViewContext context, NamingService namingService, VariableLookupService variableLookupService) {
        super(TimerNode.class);
        this.context = context;
        this.variableLookupService = variableLookupService;
        // The provider reads getNode() each time it is asked. The validator therefore sees the
        // name of the node currently on the card, not the node present at construction.
        nameValidator = NameValidationFactory.getVariableNameValidator(new TextProvider() {
            @Override
            public String getText() {
                return getNode().getVariableName();
            }
        }, namingService, Variable.class);
        initComponents();
        context.getHelpIdAssigner().assignHelpId(this, "gui:command_timer");
    }

    @Override
    protected void updateCard() {
        TimerNode node = getNode();
        // Clearing first matters. If the node's action matches none of the three buttons, each
        // setSelected below gets false, and without this the previous choice would stay selected.
        actionGroup.clearSelection();
        startButton.setSelected(node.getTimerAction() == TimerAction.START);
        stopButton.setSelected(node.getTimerAction() == TimerAction.STOP);
        resetButton.setSelected(node.getTimerAction() == TimerAction.RESET);
        // Without a variable the rename field is emptied and disabled, and getVariableName is not
        // called.
        variableNameField.setText(node.getVariable() == null ? "" : node.getVariableName());
        variableNameField.setEnabled(node.getVariable() != null);
        updating = true;
        variableSelector.removeAllItems();
        // The list is rebuilt from the lookup on every update, so it reflects the timer variables
        // that exist at that moment.
        for (NamedEntity each : variableLookupService.getVariablesByPredicate(new TimerVariablePredicate())) {
            variableSelector.addItem(each);
        }
        // A variable that the node holds but the lookup did not return is appended.
        // setSelectedItem below can then select it instead of leaving another item shown. The cast
        // relies on the combo box keeping its default model.
        if (node.getVariable() != null && ((DefaultComboBoxModel<Object>) variableSelector.getModel()).getIndexOf(node.getVariable()) < 0) {
            variableSelector.addItem(node.getVariable());
        }
        // With no variable this selects null, and the box shows no choice.
        variableSelector.setSelectedItem(node.getVariable());
        updating = false;
    }

    private void initComponents() {
        TextResource text = context.getTextResource(TextResource.class);
        CommandNamesResource commands = context.getTextResource(CommandNamesResource.class);

        startButton = createActionButton(text.StartTimer(), TimerAction.START);
        stopButton = createActionButton(text.StopTimer(), TimerAction.STOP);
        resetButton = createActionButton(text.ResetTimer(), TimerAction.RESET);

        variableSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null selection is never written to the node. After a real choice, updateCard
                // refreshes the rename field for the new variable and rebuilds the list under the
                // updating flag, so this listener does not loop.
                if (!updating && variableSelector.getSelectedItem() != null) {
                    getNode().setVariable((ProgramVariable) variableSelector.getSelectedItem());
                    updateCard();
                }
            }
        });

        variableNameField = new InputField();
        variableNameField.setHorizontalAlignment(SwingConstants.CENTER);
        variableNameField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The name is written only when the field fires its action, not on each keystroke; an
                // illegal or taken name is refused with its message and the current name shown again.
                if (getNode().getVariable() != null) {
                    String name = variableNameField.getText();
                    if (nameValidator.isValid(name)) {
                        getNode().setVariableName(name);
                    } else {
                        variableNameField.setText(getNode().getVariableName());
                        URDialogCreator.showMessageDialog(nameValidator.getErrorMessage(name));
                    }
                }
            }
        });

        context.createFormBuilder()
                .headerLabel(commands.Timer(), FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end(2)
                .component(startButton, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end()
                .component(stopButton, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end()
                .component(resetButton, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end(2)
                .label(text.Variable()).component(variableSelector, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end()
                .label(text.Rename()).component(variableNameField, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end()
                .setOnPanel(this);
    }

    private JRadioButton createActionButton(String label, final TimerAction action) {
        JRadioButton button = new JRadioButton(label);
        actionGroup.add(button);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the action is written. The group already shows the clicked button as
                // selected, so the card needs no refresh.
                getNode().setTimerAction(action);
            }
        });
        return button;
    }
}

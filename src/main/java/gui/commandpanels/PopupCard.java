/*
 * Shows and edits a PopupNode with three buttons for the dialog type, two for whether the popup
 * shows text or a variable, a message field, a variable list and a halt checkbox. Each widget's
 * listener writes straight to the node. updateCard reads the node into all widgets and rebuilds
 * the variable list from VariableLookupService each time it runs. It sets the updating flag
 * meanwhile, so the list's listener ignores the rebuild. initComponents runs once from the
 * constructor and creates the widgets before the form lays them out.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.swing.FormBuilder;
import com.ur.swing.InputField;
import com.ur.swing.ViewContext;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.view.program.CommandPanel;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.PopupNode;
import gui.program.PopupNode.InputType;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * Card for a popup node: the kind of popup, a message text or a variable to show, and whether the
 * program halts after it.
 */
public class PopupCard extends CommandPanel<PopupNode> {

    /**
     * Kept so initComponents can reach the text resources and the form builder.
     */
    private final ViewContext context;
    private final VariableLookupService variableLookupService;
    private final ButtonGroup typeGroup = new ButtonGroup();
    /**
     * The input kind has its own group, so a dialog type and an input kind stay selected at the
     * same time.
     */
    private final ButtonGroup inputGroup = new ButtonGroup();
    private JRadioButton messageButton;
    private JRadioButton warningButton;
    private JRadioButton errorButton;
    private JRadioButton textButton;
    private JRadioButton variableButton;
    private InputField messageField;
    private JComboBox<Variable> variableComboBox;
    private JCheckBox haltCheckBox;
    /** True while updateCard fills the widgets, so their listeners do not write back. */
    private boolean updating;

    @Inject
    PopupCard(ViewContext context, VariableLookupService variableLookupService) {
        super(PopupNode.class);
        this.context = context;
        this.variableLookupService = variableLookupService;
        initComponents();
        context.getHelpIdAssigner().assignHelpId(this, "gui:command_popup");
    }

    @Override
    protected void updateCard() {
        PopupNode node = getNode();
        // The flag is cleared in finally, so a failure while reading the node cannot leave the
        // listeners switched off.
        updating = true;
        try {
            messageButton.setSelected(node.getType() == MessageDialogType.MESSAGE);
            warningButton.setSelected(node.getType() == MessageDialogType.WARNING);
            errorButton.setSelected(node.getType() == MessageDialogType.ERROR);
            textButton.setSelected(node.getInputType() == InputType.TEXT);
            variableButton.setSelected(node.getInputType() == InputType.VARIABLE);
            messageField.setText(node.getMessage());
            messageField.setEnabled(node.getInputType() == InputType.TEXT);

            // A fresh model on each update lists the variables known at that moment, and the
            // selection is set before the model goes into the combo box.
            DefaultComboBoxModel<Variable> model = new DefaultComboBoxModel<Variable>();
            for (NamedEntity each : variableLookupService.getVariablesByType(Variable.class)) {
                // The lookup is asked for Variable entries, which is what makes this cast hold.
                model.addElement((Variable) each);
            }
            model.setSelectedItem(node.getVariable());
            variableComboBox.setModel(model);
            // Only the widget for the node's input kind is enabled: the message field for text,
            // this list for a variable.
            variableComboBox.setEnabled(node.getInputType() == InputType.VARIABLE);

            haltCheckBox.setSelected(node.isHaltProgram());
        } finally {
            updating = false;
        }
    }

    private void initComponents() {
        TextResource text = context.getTextResource(TextResource.class);
        CommandNamesResource commands = context.getTextResource(CommandNamesResource.class);

        messageButton = createTypeButton(text.Message(), MessageDialogType.MESSAGE);
        warningButton = createTypeButton(text.Warning(), MessageDialogType.WARNING);
        errorButton = createTypeButton(text.Error(), MessageDialogType.ERROR);
        textButton = createInputButton(LanguagePack.getText("Popup_text"), InputType.TEXT);
        variableButton = createInputButton(text.Variable(), InputType.VARIABLE);

        messageField = new InputField();
        messageField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The node cuts the text to its maximum length and replaces double quotes.
                getNode().setMessage(messageField.getText());
                // Reading the message back shows the text as the node stored it, so the field and
                // the node agree.
                messageField.setText(getNode().getMessage());
            }
        });

        variableComboBox = new JComboBox<Variable>();
        variableComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null selection, e.g. from an empty list, leaves the node's variable as it was.
                if (!updating && variableComboBox.getSelectedItem() != null) {
                    getNode().setVariable((Variable) variableComboBox.getSelectedItem());
                }
            }
        });

        haltCheckBox = new JCheckBox(LanguagePack.getText("Popup_halt_program"));
        haltCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getNode().setHaltProgram(haltCheckBox.isSelected());
            }
        });

        // Rows: the header, the three type buttons side by side, the text row, the variable row,
        // then the halt checkbox across all four columns.
        context.createFormBuilder()
                .headerLabel(commands.Popup(), FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end(2)
                .component(messageButton).component(warningButton).component(errorButton).end(2)
                .component(textButton).component(messageField, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end()
                .component(variableButton).component(variableComboBox, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end(2)
                .component(haltCheckBox, FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end()
                .setOnPanel(this);
    }

    private JRadioButton createTypeButton(String label, final MessageDialogType type) {
        JRadioButton button = new JRadioButton(label);
        typeGroup.add(button);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing else on the card depends on the dialog type, so no refresh follows.
                getNode().setType(type);
            }
        });
        return button;
    }

    private JRadioButton createInputButton(String label, final InputType inputType) {
        JRadioButton button = new JRadioButton(label);
        inputGroup.add(button);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The enabled states are set here rather than through updateCard, so a click does
                // not rebuild the variable list.
                getNode().setInputType(inputType);
                messageField.setEnabled(inputType == InputType.TEXT);
                variableComboBox.setEnabled(inputType == InputType.VARIABLE);
            }
        });
        return button;
    }
}

/*
 * Shows one row for each SetNode.Type, with a radio button and that type's widgets, and turns any
 * widget action into a single call on the node through applying and apply. apply chooses a setter
 * for the type, and each setter also sets the node's type. apply then calls updateCard, which
 * refills every row from the node: output lists from IOService, values, and the installation
 * variables. updateCard sets updating while it fills, and every listener made by applying ignores
 * events then, so filling does not write back. The selectors are built in field initializers,
 * which run in declaration order before the constructor.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.math.Time;
import com.ur.polyscope.pin.AnalogIOPin;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.pin.service.IOService;
import com.ur.swing.ComboBoxRenderer;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.util.CollectionUtils;
import com.ur.util.Predicate;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.io.externalapi.MinimumPulseTimeValidator;
import com.ur.view.program.CommandPanel;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.setnode.SetNode;
import gui.program.setnode.SetNode.Type;
import gui.swing.renderers.PinComboBoxModel;
import gui.swing.renderers.PinRenderingStrategy;
import gui.swing.renderers.VariableRenderingStrategy;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * Card for a set node: the action (none, a digital output On or Off, an analog output's value, an
 * output set from an expression, a single pulse of a digital output for a time, or an installation
 * variable incremented), its output or variable and its value, as SetNode's setters take them.
 */
public class SetCard extends CommandPanel<SetNode> {

    /**
     * Public component names, so these widgets can be found by name.
     */
    public static final String DIGITAL_OUTPUT = "digitalOutput.SetCard";
    public static final String DIGITAL_VALUE = "digitalValue.SetCard";
    public static final String PULSE_OUTPUT = "pulseOutput.SetCard";
    public static final String PULSE_TIME = "pulseTime.SetCard";

    private final IOService ioService;
    private final VariableLookupService variableLookupService;
    private final TextResource text;
    private final ButtonGroup actionGroup = new ButtonGroup();
    /**
     * Indexed by Type.ordinal(), so it is sized to every type; a type that gets no button, such as
     * UNDEFINED, leaves its slot null.
     */
    private final JRadioButton[] actionButtons = new JRadioButton[Type.values().length];
    /**
     * Each selector's listener reaches the card's fields only when it fires, so building it here,
     * before the other fields are set, is enough.
     */
    private final JComboBox digitalOutput = createSelector(DIGITAL_OUTPUT, Type.DIGITAL_OUTPUT_ACTION);
    private final JComboBox digitalValue = new JComboBox();
    private final JComboBox analogOutput = createSelector(null, Type.ANALOG_OUTPUT_ACTION);
    private final NumberField analogValue = new NumberField();
    private final JComboBox expressionOutput = createSelector(null, Type.EXPRESSION_OUTPUT_ACTION);
    private final ExpressionField expressionEditor;
    private final JComboBox pulseOutput = createSelector(PULSE_OUTPUT, Type.SINGLE_DIGITAL_PULSE);
    private final NumberField pulseTime = new NumberField();
    private final JComboBox variableSelector = createSelector(null, Type.INCREMENT_VARIABLE);
    /**
     * True while updateCard fills the widgets; the listeners from applying do nothing then.
     */
    private boolean updating;

    @Inject
    SetCard(ViewContext context, IOService ioService, VariableLookupService variableLookupService,
            ExpressionField expEditor, MinimumPulseTimeValidator pulseTimeValidator) {
        super(SetNode.class);
        this.ioService = ioService;
        this.variableLookupService = variableLookupService;
        this.text = context.getTextResource(TextResource.class);
        this.expressionEditor = expEditor;
        ComboBoxRenderer.bindRenderer(variableSelector, new VariableRenderingStrategy());
        // Off is at index 0 and On at index 1, and apply hands that index to
        // setDigitalValueAndType.
        digitalValue.setModel(new DefaultComboBoxModel(new String[]{text.Off(), text.On()}));
        digitalValue.setName(DIGITAL_VALUE);
        digitalValue.addActionListener(applying(Type.DIGITAL_OUTPUT_ACTION, true));
        analogValue.addActionListener(applying(Type.ANALOG_OUTPUT_ACTION, true));
        // apply's expression case ignores the value flag, so false here changes nothing.
        expressionEditor.addActionListener(applying(Type.EXPRESSION_OUTPUT_ACTION, false));
        pulseTime.setName(PULSE_TIME);
        // The pulse time is in seconds and accepts only positive numbers.
        pulseTime.setMode(Mode.PositiveNumbers);
        pulseTime.setUnit("s");
        // The field fires only for a time the generation's minimum allows; below it, the field
        // shows the minimum's message and the node keeps its time.
        pulseTime.setErrorValidationStrategy(pulseTimeValidator);
        pulseTime.addActionListener(applying(Type.SINGLE_DIGITAL_PULSE, true));

        // Each row holds an action button followed by that action's output selector and value
        // widget; the expression editor takes two columns.
        context.createFormBuilder()
                .headerLabel(context.getTextResource(CommandNamesResource.class).Set(), FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end(2)
                .component(actionButton(Type.NO_ACTION, "Set_no_action")).end()
                .component(actionButton(Type.DIGITAL_OUTPUT_ACTION, "Set_digital_output")).component(digitalOutput).component(digitalValue).end()
                .component(actionButton(Type.ANALOG_OUTPUT_ACTION, "Set_analog_output")).component(analogOutput).component(analogValue).end()
                .component(actionButton(Type.EXPRESSION_OUTPUT_ACTION, "Set_expression")).component(expressionOutput).component(expressionEditor, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end()
                .component(actionButton(Type.SINGLE_DIGITAL_PULSE, "Set_single_pulse")).component(pulseOutput).component(pulseTime).end()
                .component(actionButton(Type.INCREMENT_VARIABLE, "Set_increment_variable")).component(variableSelector).end()
                .setOnPanel(this);
    }

    private JRadioButton actionButton(Type type, String key) {
        JRadioButton button = new JRadioButton(LanguagePack.getText(key));
        actionGroup.add(button);
        button.addActionListener(applying(type, false));
        // Recorded at the type's ordinal, so updateCard can select the button for the node's type.
        actionButtons[type.ordinal()] = button;
        return button;
    }

    private JComboBox createSelector(String name, Type type) {
        JComboBox selector = new JComboBox();
        // Selectors created with a null name are left unnamed.
        selector.setName(name);
        ComboBoxRenderer.bindRenderer(selector, new PinRenderingStrategy());
        selector.addActionListener(applying(type, false));
        return selector;
    }

    /**
     * A listener for a row's button or output (value false) or for its value (value true).
     */
    private ActionListener applying(final Type type, final boolean value) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // During updateCard, model swaps and setValue calls may fire listeners; skipping
                // them keeps the node as it is.
                if (!updating) {
                    apply(type, value);
                }
            }
        };
    }

    /**
     * Gives the node the action of the type with the output its row shows, or with the value just
     * entered in the row, and shows the node again.
     */
    private void apply(Type type, boolean value) {
        SetNode node = getNode();
        switch (type) {
            case DIGITAL_OUTPUT_ACTION:
                if (value) {
                    node.setDigitalValueAndType(digitalValue.getSelectedIndex());
                } else {
                    node.setDigitalOutputAndType(selectedPin(digitalOutput));
                }
                break;
            case ANALOG_OUTPUT_ACTION:
                if (value) {
                    // analogValue holds its value as a Double.
                    node.setAnalogValueAndType((Double) analogValue.getValue());
                } else {
                    node.setAnalogOutputAndType(selectedPin(analogOutput));
                }
                break;
            case EXPRESSION_OUTPUT_ACTION:
                node.setOutputExpressionAndType(selectedPin(expressionOutput));
                break;
            case SINGLE_DIGITAL_PULSE:
                // The time field fires only for text its validator takes, which reads a comma as
                // the decimal separator.
                node.setSingleDigitalPulseAndType(selectedPin(pulseOutput), value
                        ? Time.from(Double.parseDouble(pulseTime.getText().trim().replace(',', '.')), Time.Unit.SECONDS)
                        : node.getSingleDigitalPulseActionState().getTime());
                break;
            case INCREMENT_VARIABLE:
                Object variable = variableSelector.getSelectedItem();
                // The "Variable" placeholder at the top of the list is not an installation
                // variable, so choosing it passes null.
                node.setVariableAndType(variable instanceof InstallationVariableReference ? (InstallationVariableReference) variable : null);
                break;
            default:
                // Covers NO_ACTION and any other type with no widgets of its own.
                node.setTypeAndResetOthers(type);
                break;
        }
        // Refreshing after every change redraws all rows from what the node actually kept.
        updateCard();
    }

    private static Pin<?> selectedPin(JComboBox selector) {
        Object selected = selector.getSelectedItem();
        // The placeholder text that showPins puts first is not a Pin, so choosing it gives null.
        return selected instanceof Pin ? (Pin<?>) selected : null;
    }

    @Override
    protected void updateCard() {
        updating = true;
        SetNode node = getNode();
        // The selection is cleared first, so an UNDEFINED node shows no button selected.
        actionGroup.clearSelection();
        if (node.getType() != Type.UNDEFINED) {
            actionButtons[node.getType().ordinal()].setSelected(true);
        }
        showPins(digitalOutput, SetNode.VALID_DIGITAL_OUTPUT, node.getDigitalPinReference());
        // Any digital value other than 0 shows as On.
        digitalValue.setSelectedIndex(node.getDigitalValue() == 0 ? 0 : 1);
        // The analog row lists only analog outputs; the digital, expression and pulse rows use
        // SetNode.VALID_DIGITAL_OUTPUT.
        showPins(analogOutput, new Predicate<Pin<?>>() {
            @Override
            public boolean test(Pin<?> pin) {
                return pin instanceof AnalogIOPin;
            }
        }, node.getAnalogPinReference());
        analogValue.setValue(node.getAnalogValue());
        showPins(expressionOutput, SetNode.VALID_DIGITAL_OUTPUT, node.getDigitalExpressionPinReference());
        expressionEditor.setNodeWithExpression(node);
        showPins(pulseOutput, SetNode.VALID_DIGITAL_OUTPUT, node.getSingleDigitalPulseActionState().getPinReference());
        pulseTime.setValue(node.getSingleDigitalPulseActionState().getTime().getIn(Time.Unit.SECONDS));
        // The list starts with a "Variable" placeholder and then holds only installation
        // variables.
        DefaultComboBoxModel variables = new DefaultComboBoxModel();
        variables.addElement(text.Variable());
        for (Variable each : variableLookupService.getAllProgramAndInstallationVariables()) {
            if (each instanceof InstallationVariableReference) {
                variables.addElement(each);
                // The node's variable is matched by name, and the matching entry of the new list
                // is selected.
                if (node.getVariable() != null && node.getVariable().getName().equals(each.getName())) {
                    variables.setSelectedItem(each);
                }
            }
        }
        variableSelector.setModel(variables);
        updating = false;
    }

    /**
     * Lists the outputs the filter takes after the placeholder, and selects the referenced one.
     */
    @SuppressWarnings("unchecked")
    private void showPins(JComboBox selector, Predicate filter, PinReference reference) {
        // Each call builds a new model, so outputs added or removed since the last update are
        // listed.
        PinComboBoxModel model = new PinComboBoxModel();
        model.addElement(text.tokenOutputAbbrev());
        model.addAllElements(CollectionUtils.filter(Arrays.asList(ioService.getOutputs()), filter));
        selector.setModel(model);
        // With no reference, no output is chosen here.
        if (reference != null) {
            model.selectPinReference(reference);
        }
    }
}

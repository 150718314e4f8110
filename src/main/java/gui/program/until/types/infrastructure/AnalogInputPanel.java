/*
 * Swing panel for an "until" condition on an analog input. The user picks an analog input pin, a
 * custom pin or a named float register, then a comparison (> or <) and a threshold value. Each
 * change is written back to the UntilNode as a new UntilIONode wrapping a new AnalogPinReference.
 * enter(node) rebuilds the combo model and widgets from the node's current reference while the
 * updating flag makes the listeners ignore those programmatic events, and exit clears the node.
 * Two subscriptions run on the UI thread: tool communication changes re-enter to refilter the pin
 * list, and masterboard analog ranges refresh the unit label and validation.
 */
package gui.program.until.types.infrastructure;

import com.ur.i18n.TextResource;
import com.ur.lang.react.Consumer;
import com.ur.lang.react.Function;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.Masterboard;
import com.ur.polyscope.io.tool.ToolCommInfo;
import com.ur.polyscope.pin.AnalogIOPin;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.pin.Register;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ComboBoxRenderer;
import com.ur.swing.EnumButtonGroup;
import com.ur.swing.URFontFactory;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.swing.units.Units;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.CollectionUtils;
import com.ur.util.Optional;
import com.ur.util.Predicate;

import gui.program.services.ProgramReferenceService;
import gui.program.until.UntilNode;
import gui.program.until.types.AnalogPinReference;
import gui.program.until.types.UntilIONode;
import gui.program.validation.UntilIONodeValidationStrategyProvider;
import gui.swing.renderers.PinComboBoxModel;
import gui.swing.renderers.PinRenderingStrategy;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.inject.Inject;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class AnalogInputPanel extends JPanel implements UntilIONodeViewPart {
    /**
     * Range code compared against entries of analogRange and against
     * AnalogPinReference.getAnalogInputRange: a match gives milliamp units and the current
     * validator, and any other value gives volts and the potential validator.
     */
    public static final int _4_TO_20mA = 0;

    private final IOService ioService;
    private final ViewContext viewContext;
    private final UntilIONodeValidationStrategyProvider validationProvider;
    private final ProgramReferenceService programReferenceService;

    /**
     * Set through setButtonGroup; analogSensorSelectionActionPerformed calls select on it, so it
     * must be set before the user picks a pin.
     */
    private EnumButtonGroup<UntilIONode.IOType> buttonGroup;
    /**
     * Node being edited, null between exit and enter; the subscriptions check for null, but the
     * widget listeners cast its selected type node to UntilIONode directly.
     */
    private UntilNode node;

    private JRadioButton selection;
    private JComboBox analogComparisonComboBox;
    private JComboBox analogSensorSelection;
    private NumberField analogValue;
    /**
     * One range byte per analog input, indexed by AnalogIOPin.getPin() in getUnitLabel; it is
     * replaced wholesale by each distinct masterboard update.
     */
    private byte[] analogRange = new byte[4];
    /**
     * Passed to the IOService predicate in enter to filter which analog input pins are offered;
     * kept current by the tool communication subscription.
     */
    private boolean toolCommEnabled = false;

    /**
     * True only while enter is updating widgets, so the combo box and radio button listeners do
     * not write the node back while the model or selection is being set.
     */
    private boolean updating;

    /**
     * Shared instance used whenever the node holds no analog reference; both getAnalogPinReference
     * and the radio action hand out this same object.
     */
    private AnalogPinReference DEFAULT_ANALOG_PIN_REFERENCE = new AnalogPinReference();

    @Inject
    public AnalogInputPanel(final IOService ioService,
                            final ViewContext viewContext,
                            final UntilIONodeValidationStrategyProvider validationProvider, @Source(ToolCommInfo.class) Recipe<ToolCommInfo> toolCommInfoRecipe,
                            @Source(Masterboard.class) Recipe<Masterboard> armRecipe, ProgramReferenceService programReferenceService) {

        this.ioService = ioService;
        this.viewContext = viewContext;
        this.validationProvider = validationProvider;
        this.programReferenceService = programReferenceService;
        WidgetFactory widgetFactory = viewContext.createWidgetFactory();

        this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        // Radio button for this condition type; setButtonGroup registers it in the shared group.
        selection = widgetFactory.createRadioButton(new SelectionActionDefinition(viewContext));

        analogSensorSelection = widgetFactory.createComboBox();
        analogSensorSelection.setPreferredSize(new Dimension(150, 28));
        analogSensorSelection.setName("analogInput.UntilIOCard");
        analogSensorSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if(!updating){
                    analogSensorSelectionActionPerformed();
                }
            }
        });
        // Renders pins and the leading placeholder text through PinRenderingStrategy.
        ComboBoxRenderer.bindRenderer(analogSensorSelection, new PinRenderingStrategy());

        analogComparisonComboBox = widgetFactory.createComboBox();
        analogComparisonComboBox.setFont(viewContext.getFontFactory().getRelativeFont(URFontFactory.Style.BOLD));
        // Index 0 is ">" (GREATER_THAN) and index 1 is "<" (LESS_THAN); enter and
        // analogComparisonComboBoxActionPerformed both rely on this order.
        analogComparisonComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{">", "<"}));
        analogComparisonComboBox.setPreferredSize(new Dimension(70, 28));
        analogComparisonComboBox.setName("analogComparision.UntilIOCard");
        analogComparisonComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if(!updating){
                    analogComparisonComboBoxActionPerformed();
                }
            }
        });


        // On commit, builds a new reference that keeps the current pin and comparison and replaces
        // only the value; if the node has no analog reference, nothing is written.
        analogValue = viewContext.createWidgetFactory().createNumberField(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final UntilIONode untilIONode = (UntilIONode) node.getSelectedTypeNode();
                final Optional<AnalogPinReference> analogPinReference = untilIONode.getAnalogPinReference();
                if(analogPinReference.isPresent()){
                    node.setSelectedTypeNode(new UntilIONode(new AnalogPinReference(analogPinReference.get().getPinReference(), analogPinReference.get().getComparision(), ((Double) analogValue.getValue()).doubleValue())));
                }
            }
        });

        // Shows one to three decimals: 4 displays as 4.0 and 12.34567 as 12.346.
        analogValue.setFormat(new DecimalFormat("0.0##"));
        analogValue.setHorizontalAlignment(SwingConstants.TRAILING);
        analogValue.setValue(0.0);
        analogValue.setPreferredSize(new Dimension(120, 28));
        analogValue.setName("analogValue.UntilIOCard");

        // subscribe to tool comm info events and redraw UI
        toolCommInfoRecipe
                .distinctUntilChanged()
                .executeOnUIThread()
                .subscribe(new Consumer<ToolCommInfo>() {
                    // Re-entering rebuilds the pin list with the new filter; a hidden panel only
                    // stores the flag and picks it up at its next enter.
                    @Override public void accept(ToolCommInfo toolCommInfo) {
                        toolCommEnabled = toolCommInfo.isEnabled();
                        if (node != null && AnalogInputPanel.this.isVisible()) {
                            enter(node);
                        }
                    }
                });

        // keep track of the analog ranges so electrical units can be correct
        // this is also needed to provide the correct validation strategy for the number field
        armRecipe
                .map(new Function<Masterboard, byte[]>() {
                    public byte[] call(Masterboard masterboard) {
                        return masterboard.getAnalogInputRange();
                    }
                })
                .distinctUntilChanged()
                .executeOnUIThread()
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] analogRange) {
                        // Stored even without a node, so the next enter or getUnitLabel call reads
                        // the latest ranges.
                        AnalogInputPanel.this.analogRange = analogRange;
                        if (node == null) return;

                        final UntilTypeNode type = node.getSelectedTypeNode();
                        // The node may hold another kind of until type, which the cast below would
                        // reject.
                        if (! (type instanceof UntilIONode)) return;

                        final UntilIONode untilIONode = (UntilIONode) node.getSelectedTypeNode();
                        final Optional<AnalogPinReference> analogPinReference = untilIONode.getAnalogPinReference();
                        if (analogPinReference.isPresent()) {
                            analogValue.setUnit(getUnitLabel());
                            // With no pin selected, null is passed and the plain number validator
                            // is chosen.
                            analogValue.setErrorValidationStrategy(getValueValidationStrategy((analogPinReference.isPresent() && analogPinReference.get().getPinReference().isPresent()) ? analogPinReference.get().getPinReference().get().dereference() : null));
                        }
                    }
                });

    // FlowLayout places these left to right in this order: radio, pin, comparison, value.
    this.add(selection);
    this.add(analogSensorSelection);
    this.add(analogComparisonComboBox);
    this.add(analogValue);
}

    /**
     * With no known pin, selects element 0, the placeholder text that enter adds first; it is not
     * a Pin, so the sensor listener treats it as "no pin".
     */
    private static void initPinReferenceSelection(Optional<PinReference> pinReference, PinComboBoxModel comboBoxModel) {
        if (pinReference.isPresent()) {
            final PinReference knownPin = pinReference.get();
            comboBoxModel.selectPinReference(knownPin);
        } else {
            comboBoxModel.setSelectedItem(comboBoxModel.getElementAt(0));
        }
    }

    private class SelectionActionDefinition extends AbstractActionDefinition {
        public SelectionActionDefinition(ViewContext viewContext) {
            putValue("Name", viewContext.getTextResource(TextResource.class).untilIOAnalogInput());
            putValue("InternalName", "untilAnalogInput.UntilIOCard");
        }

        /**
         * Installs the default reference only when the user has selected the radio and the node
         * has no analog reference yet, so re-clicking keeps an existing pin, comparison and value.
         */
        public void actionPerformed(ActionEvent evt) {

            final UntilIONode untilIONode = (UntilIONode) node.getSelectedTypeNode();
            final Optional<AnalogPinReference> analogPinReference = untilIONode.getAnalogPinReference();

            if(!updating && selection.isSelected() && !analogPinReference.isPresent())
                node.setSelectedTypeNode(new UntilIONode(DEFAULT_ANALOG_PIN_REFERENCE));
        }
    }

    public void enter(UntilNode node) {
        updating = true;
        this.node = node;

        // A fresh model each time, filled in order: placeholder text, analog pins passing the tool
        // communication filter, custom analog pins, then float registers that have a user-defined
        // name.
        PinComboBoxModel analogInputModel = new PinComboBoxModel();
        analogInputModel.addElement(viewContext.getTextResource(TextResource.class).tokenAnalogInputAbbrev());
        analogInputModel.addAllElements(CollectionUtils.filter(ioService.getAllAnalogInputPins(), ioService.getToolCommEnabledPredicate(toolCommEnabled)));
        analogInputModel.addAllElements(ioService.getCustomAnalogInputPins());
        analogInputModel.addAllElements(CollectionUtils.filter(ioService.getGeneralPurposeFloatInputRegisters(), (Predicate) new IOService.WithUserDefinedName()));

        analogSensorSelection.setModel(analogInputModel);

        final AnalogPinReference analogPinReference = getAnalogPinReference();

        initPinReferenceSelection(analogPinReference.getPinReference(), analogInputModel);

        // Maps GREATER_THAN to index 0 and anything else to index 1, matching the ">" and "<"
        // model order.
        analogComparisonComboBox.setSelectedIndex(analogPinReference.getComparision() == AnalogPinReference.Comparision.GREATER_THAN ? 0 : 1);
        // Comparison and value stay disabled until a pin is chosen, since their handlers only
        // write when a pin is present.
        analogComparisonComboBox.setEnabled(analogPinReference.getPinReference().isPresent());

        // Read back after initPinReferenceSelection so validation and mode follow the item
        // actually shown.
        final Object pin = analogSensorSelection.getSelectedItem();

        analogValue.setErrorValidationStrategy(getValueValidationStrategy(pin));
        // Registers may hold negative values; every other selection is limited to positive
        // numbers.
        analogValue.setMode((pin instanceof Register ? Mode.Standard : Mode.PositiveNumbers));
        analogValue.setValue(analogPinReference.getValue());
        analogValue.setEnabled(analogPinReference.getPinReference().isPresent());
        analogValue.setUnit(getUnitLabel());
        updating = false;

    }

    /**
     * Returns the node's analog reference, or the shared default when there is none, so callers
     * never get null.
     */
    private AnalogPinReference getAnalogPinReference() {
        final UntilIONode untilIONode = (UntilIONode) node.getSelectedTypeNode();
        final Optional<AnalogPinReference> analogPinReference = untilIONode.getAnalogPinReference();
        final AnalogPinReference reference;
        if (analogPinReference.isPresent()) {
            reference = analogPinReference.get();
        } else {
            // sane default state
            reference = DEFAULT_ANALOG_PIN_REFERENCE;
        }
        return reference;
    }

    /**
     * Detaches the node so the subscriptions stop re-entering or updating units until enter is
     * called again.
     */
    public void exit() {
        this.node = null;
    }

    public JComponent getPanel() {
        return this;
    }

    /**
     * Registers the radio under ANALOG_INPUT, which lets analogSensorSelectionActionPerformed
     * select this type by enum value.
     */
    public void setButtonGroup(EnumButtonGroup<UntilIONode.IOType> buttonGroup) {
        this.buttonGroup = buttonGroup;
        this.buttonGroup.add(UntilIONode.IOType.ANALOG_INPUT, selection);
    }

    /**
     * Checks the node's reference, not the combo box. A Register gives an empty unit. An
     * AnalogIOPin gives milliamps when analogRange at its pin index equals the range code, else
     * volts. Any other case, including no pin, gives milliamps. Example: pin index 1 with
     * analogRange[1] differing from the range code gives volts.
     */
    private String getUnitLabel(){
        final UntilIONode untilIONode = (UntilIONode) node.getSelectedTypeNode();
        Optional<AnalogPinReference> analogPinReference = untilIONode.getAnalogPinReference();
        if(analogPinReference.isPresent() && analogPinReference.get().getPinReference().isPresent()) {
            if(analogPinReference.get().getPinReference().get().dereference() instanceof Register){
                return "";
            }
            if(analogPinReference.get().getPinReference().get().dereference() instanceof AnalogIOPin){
                AnalogIOPin analogIOPin = (AnalogIOPin)analogPinReference.get().getPinReference().get().dereference();
                if(analogRange[analogIOPin.getPin()] == _4_TO_20mA){
                    return Units.getText().unitMa();
                } else{
                    return Units.getText().unitVolts();
                }
            }
        }
        return Units.getText().unitMa();
    }

    private void analogComparisonComboBoxActionPerformed() {
        final int analogComparison = analogComparisonComboBox.getSelectedIndex();
        // Index 0 means GREATER_THAN; any other index means LESS_THAN.
        final AnalogPinReference.Comparision comparision = (analogComparison == 0 ? AnalogPinReference.Comparision.GREATER_THAN : AnalogPinReference.Comparision.LESS_THAN);

        final UntilIONode untilIONode = (UntilIONode) node.getSelectedTypeNode();
        Optional<AnalogPinReference> analogPinReference = untilIONode.getAnalogPinReference();

        // only update if there is a change
        if (analogPinReference.isPresent() && analogPinReference.get().getPinReference().isPresent() && comparision != analogPinReference.get().getComparision()) {
            // Keeps pin and value and swaps only the comparison.
            node.setSelectedTypeNode(new UntilIONode(new AnalogPinReference(analogPinReference.get().getPinReference(), comparision, analogPinReference.get().getValue())));
        }
    }

    /**
     * A Pin selection is turned into a PinReference and written only if it differs from the
     * current one, keeping comparison and value, which come from the shared default when the node
     * has none. The placeholder clears the pin but keeps the rest.
     */
    private void analogSensorSelectionActionPerformed() {
        final Object selectedAnalogSensor = analogSensorSelection.getSelectedItem();

        AnalogPinReference analogPinReference = getAnalogPinReference();

        if (selectedAnalogSensor instanceof Pin) {
           PinReference reference = programReferenceService.getPinReference((Pin) selectedAnalogSensor);
           if (!analogPinReference.getPinReference().isPresent() || !analogPinReference.getPinReference().get().equals(reference)) {
                node.setSelectedTypeNode(new UntilIONode(new AnalogPinReference(Optional.of(reference), analogPinReference.getComparision(), analogPinReference.getValue())));
               // Makes the radio group show analog input when the user picks a pin straight from
               // the combo box.
               buttonGroup.select(UntilIONode.IOType.ANALOG_INPUT);
           }
        } else {
            // no known pin is selected
            if (analogPinReference.getPinReference().isPresent()) {
                node.setSelectedTypeNode(new UntilIONode(new AnalogPinReference(Optional.empty(), analogPinReference.getComparision(), analogPinReference.getValue())));
            }
        }
    }

    /**
     * An AnalogIOPin gets the current or potential validator from its range code; registers, other
     * pins, the placeholder text and null all get the plain number validator.
     */
    private ValidationStrategy getValueValidationStrategy(Object selectedAnalogSensor) {
        if (selectedAnalogSensor instanceof AnalogIOPin) {
            return AnalogPinReference.getAnalogInputRange((Pin) selectedAnalogSensor) == _4_TO_20mA ? validationProvider.getElectricalCurrentValidator() : validationProvider.getElectricalPotentialValidator();
        } else {
            return validationProvider.getNumberValidator();
        }
    }
}

/*
 * Wizard card for a direction move. It shows the node's speed, acceleration, maximum distance and
 * stop conditions in number fields, check boxes and an expression editor, and each edit goes
 * straight back to the node through a listener. updateCard works the other way: it copies the
 * node's values into the widgets and picks speed and acceleration limits by whether the node uses
 * Cartesian motion. The distance field gets its fixed range check once, at construction, while the
 * speed and acceleration checks are replaced on every refresh.
 */
package gui.commandpanels.wizards;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.lang.PrimitiveUtils;
import com.ur.polyscope.valueobjects.Acceleration;
import com.ur.polyscope.valueobjects.Length;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.number.NumberField;
import com.ur.swing.units.ValueConverter;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.swing.HTML;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.program.CommandPanel;

import gui.program.DirectionNode;
import gui.program.validation.AccelerationValidationStrategyProvider;
import gui.program.validation.SpeedValidationStrategyProvider;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Card for editing direction related attributes (Wizard mode)
 */
public class DirectionCard extends CommandPanel<DirectionNode> {

    /** min direction distance */
    public static final int MIN_DISTANCE = 0;

    /** max direction distance */
    private static final Length MAX_DISTANCE = Length.from(1500, Length.Unit.MM);

    /**
     * Supply the speed and acceleration validators. On every refresh, updateCard picks the
     * Cartesian or the joint variant from each.
     */
    private final SpeedValidationStrategyProvider speedValidationStrategyProvider;
    private final AccelerationValidationStrategyProvider accelerationValidation;
    /**
     * These widgets are created in initComponents, so they are null until it has run.
     */
    private JCheckBox stopDistanceCheckBox;
    private JCheckBox stopExpressionCheckBox;
    private NumberField speedField;
    private NumberField accelerationField;
    private NumberField distanceValue;
    private final ViewContext viewContext;
    /**
     * Injected expression editor. updateCard binds it to the current node, and the
     * stop-at-expression check box turns it on or off.
     */
    private final ExpressionField expEdit;

    /**
     * constructor for direction card
     * @param viewContext viewContext
     * @param expEditor expEditor
     * @param speedValidationStrategyProvider speedValidationStrategyProvider
     * @param accelerationValidationStrategyProvider accelerationValidationStrategyProvider
     */
    @Inject
    DirectionCard(final ViewContext viewContext,
                  final ExpressionField expEditor,
                  final SpeedValidationStrategyProvider speedValidationStrategyProvider,
                  final AccelerationValidationStrategyProvider accelerationValidationStrategyProvider){
        super(DirectionNode.class);
        this.viewContext = viewContext;
        this.expEdit = expEditor;
        this.speedValidationStrategyProvider = speedValidationStrategyProvider;
        accelerationValidation = accelerationValidationStrategyProvider;
        // initComponents must come before bindNumberPickers, which sets a validator on
        // distanceValue and would hit a null field if it ran first.
        initComponents();
        bindNumberPickers(viewContext.getTextResource(TextResource.class));
        assignHelpIds();
    }

    /**
     * Limits the distance field to the range from MIN_DISTANCE to MAX_DISTANCE, in the unit the
     * length converter displays. The converter turns the 1500 mm maximum into display text, which
     * is parsed back, so with a millimetre display the range is 0 to 1500. The error message gets
     * the maximum cast to int, which drops any fraction.
     */
    private void bindNumberPickers( TextResource textResource ){
        final ValueConverter<String, Length> converter =  UnitsValueConverterFactory.getLengthConverter();
        final double maxExtent = PrimitiveUtils.parseDouble(converter.fromModel(MAX_DISTANCE));
        final String maxDistanceMsg = textResource.errorDistanceValueRange( MIN_DISTANCE, (int)maxExtent, converter.getUnit() );
        final ValidationStrategy maxDistanceValidation = ValidationFactory.getRangeValidator( MIN_DISTANCE, maxExtent, maxDistanceMsg );
        distanceValue.setErrorValidationStrategy( maxDistanceValidation  );
    }

    private void assignHelpIds() {
        viewContext.getHelpIdAssigner().assignHelpId( this, "gui:direction" );
    }

    @Override
    protected void updateCard() {
        // Copies node state into the widgets. The node keeps plain doubles, and they are wrapped
        // here as SI speed, acceleration and length so each field can show them in its own unit.
        DirectionNode node = getNode();
        expEdit.setNodeWithExpression(node);
        this.speedField.setValue( Speed.from(node.getSpeed(), Speed.Unit.SI) );
        this.accelerationField.setValue( Acceleration.from(node.getAcceleration(), Acceleration.Unit.SI ) );
        this.distanceValue.setValue( Length.from(node.getMaxDistance(), Length.Unit.SI)  );
        // setSelected fires the item listeners when the state changes, so these lines also write
        // the same flag back to the node.
        this.stopDistanceCheckBox.setSelected(node.isStopAtDistance());
        this.stopExpressionCheckBox.setSelected(node.isStopAtExpression());
        // Keeps the editor in step with the stop-at-expression flag, as the check box listener
        // does for user clicks.
        expEdit.setEnabled(node.isStopAtExpression());
        // Validators follow the motion type, so a node switched between Cartesian and joint motion
        // gets the matching limits on the next refresh.
        if (node.isCartesianMotion()) {
            this.speedField.setErrorValidationStrategy( this.speedValidationStrategyProvider.getCartesianJointSpeedLimitValidator() );
            this.accelerationField.setErrorValidationStrategy( this.accelerationValidation.getCartesianJointAccelerationLimitValidator() );
        } else {
            this.speedField.setErrorValidationStrategy( this.speedValidationStrategyProvider.getJointSpeedLimitValidator() );
            this.accelerationField.setErrorValidationStrategy( this.accelerationValidation.getJointAccelerationLimitValidator() );
        }
    }

    private void initComponents() {

        final TextResource text = viewContext.getTextResource(TextResource.class);

        // Each number field's listener reads the converted value object and stores its double on
        // the node.
        this.speedField = new NumberField(UnitsValueConverterFactory.getSpeedConverter());
        this.speedField.setUnitWidth(55);
        this.speedField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                final double speed = ((Speed)speedField.getValue()).asDouble();
                getNode().setSpeed(speed );
            }
        });

        this.accelerationField = new NumberField(UnitsValueConverterFactory.getAccelerationConverter());
        this.accelerationField.setUnitWidth(55);
        this.accelerationField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                final double acceleration = ((Acceleration)accelerationField.getValue()).asDouble();
                getNode().setAcceleration( acceleration );
            }
        });

        this.distanceValue = new NumberField(UnitsValueConverterFactory.getLengthConverter());
        this.distanceValue.setUnitWidth(80);
        this.distanceValue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final double distance =  ((Length)distanceValue.getValue()).asDouble();
                getNode().setMaxDistance(distance);
            }
        });

        this.expEdit.setHorizontalAlignment( SwingConstants.CENTER );
        this.expEdit.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Only tells the node that its text changed. The expression reaches the editor
                // through setNodeWithExpression in updateCard.
                getNode().textHasChanged();
            }
        } );

        this.stopDistanceCheckBox = new JCheckBox( text.stopAfterXxx() );
        this.stopDistanceCheckBox.setFocusable( false );
        this.stopDistanceCheckBox.addItemListener( new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent evt) {
                // The comparison already gives the boolean that is stored, so a deselection passes
                // false.
                getNode().setStopAtDistance( (evt.getStateChange() == ItemEvent.SELECTED) ? true : false );
            }
        });

        this.stopExpressionCheckBox = new JCheckBox(text.stopWhenXxx());
        this.stopExpressionCheckBox.setFocusable(false);
        this.stopExpressionCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent evt) {
                getNode().setStopAtExpression( (evt.getStateChange() == ItemEvent.SELECTED) ? true : false );
                // The expression editor can be used only while the stop-at-expression box is
                // selected.
                expEdit.setEnabled(evt.getStateChange() == ItemEvent.SELECTED);
            }
        });

        final JButton resetDefaultToValues = new JButton(text.resetToDefaults());
        resetDefaultToValues.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent evt) {
                // resetToDefaults changes only the node, so updateCard is called to show the
                // restored values in the fields.
                getNode().resetToDefaults();
                updateCard();
            }
        });
        final CommandNamesResource command = viewContext.getTextResource(CommandNamesResource.class);
        // The upper form goes north and the lower one south. BorderLayout leaves any extra height
        // in the empty centre between them.
        setLayout(new BorderLayout());

        //North
         final FormBuilder mainUpper = viewContext.createFormBuilder()
                .headerLabel(command.Direction(),
                    FormBuilder.PanelConstraints.SPAN_8_COLUMNS).end()
                .description(text.commandDirection(),
                    FormBuilder.PanelConstraints.SPAN_8_COLUMNS,
                    FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end(2)
                .component(stopDistanceCheckBox, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                .component(distanceValue, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end()
                .component(stopExpressionCheckBox, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                .component(expEdit, FormBuilder.PanelConstraints.SPAN_6_COLUMNS).end();
        final JPanel upperPane = mainUpper.getPanel();
        add( upperPane, BorderLayout.NORTH );

        // South
        final FormBuilder mainLower = viewContext.createFormBuilder()
                .spacer( 4 )
                .label( HTML.html(HTML.fontBold(text.sharedParameters())), FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end()
                .spacer( 4 )
                .label( text.toolSpeed(), FormBuilder.PanelConstraints.SPAN_3_COLUMNS )
                .component(speedField, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end()
                .spacer(4)
                .label(text.toolAcceleration(), FormBuilder.PanelConstraints.SPAN_3_COLUMNS)
                .component(accelerationField, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end(2)
                .buttonRow( resetDefaultToValues).end();
        final JPanel lowerPane = mainLower.getPanel();
        add( lowerPane, BorderLayout.SOUTH );
    }
}

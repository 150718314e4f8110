/*
 * Edits a waypoint node. initComponents builds each widget once, wires it to a setter on the node
 * and lays everything out with a form builder; updateCard then reads the node back into the
 * widgets and shows or enables only those that fit the waypoint type, the blend choice and the
 * parameter choice. Radio buttons write to the node and call updateCard at once. Text fields parse
 * when committed, show an error dialog on bad input and then redisplay the node's value. The teach
 * and move-here buttons act only after the powered-on check, stacking this card and switching to
 * the Move or auto-move screen.
 */
package gui.commandpanels;

import com.ur.i18n.TextResource;
import com.ur.move.MoveTab;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.AutoMoveTitleComposite;
import com.ur.polyscope.program.nodes.ProgramNodeCardContribution;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.swing.FlipManager;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.units.Units;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The waypoint card: the kind of waypoint (fixed, relative or from a variable) and how it is
 * taught, whether the robot stops or blends there, and whether the move to it uses the move
 * node's speed and acceleration, its own, or a time.
 */
public class DefaultWaypointCard extends WaypointCard {

    /**
     * Names given to the widgets with setName, public so they can be looked up by name.
     */
    public static final String SET_FROM_POINT = "SetFromPoint." + DefaultWaypointCard.class.getSimpleName();
    public static final String VARIABLE_COMBO = "variable." + DefaultWaypointCard.class.getSimpleName();
    public static final String STOP_OPTION = "stopOption." + DefaultWaypointCard.class.getSimpleName();
    public static final String BLEND_OPTION = "blendOption." + DefaultWaypointCard.class.getSimpleName();
    public static final String BLEND_FIELD = "blendField." + DefaultWaypointCard.class.getSimpleName();

    /**
     * At most three decimals and no trailing zeros: 2.5 shows as 2.5, and 1.23456 as 1.235.
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("0.###");

    private final FlipManager screens;
    private final VariableLookupService variableLookupService;
    private final PoweredOnRobotRequirement poweredOnRobotRequirement;
    private final TextResource text;

    private final JLabel nameLabel = new JLabel();
    private final JRadioButton fixedOption = new JRadioButton();
    private final JRadioButton relativeOption = new JRadioButton();
    private final JRadioButton variableOption = new JRadioButton();
    private final JButton setWaypointButton = new JButton();
    private final JButton setFromPointButton = new JButton();
    private final JButton moveHereButton = new JButton();
    private final JComboBox<Variable> variableCombo = new JComboBox<Variable>();
    private final JRadioButton stopOption = new JRadioButton();
    private final JRadioButton blendOption = new JRadioButton();
    private final JTextField blendField = new JTextField(6);
    private final JRadioButton sharedOption = new JRadioButton();
    private final JRadioButton speedOption = new JRadioButton();
    private final JRadioButton timeOption = new JRadioButton();
    private final JTextField speedField = new JTextField(6);
    private final JTextField accelerationField = new JTextField(6);
    private final JTextField timeField = new JTextField(6);
    private final JLabel speedLabel = new JLabel();
    private final JLabel accelerationLabel = new JLabel();
    /**
     * True only while updateCard refills the variable combo, so the events that refill fires do
     * not write a variable into the node.
     */
    private boolean updating;

    @Inject
    public DefaultWaypointCard(ViewContext viewContext, Set<ProgramNodeCardContribution> programNodeCardContributions,
                               FlipManager screens, VariableLookupService variableLookupService,
                               PoweredOnRobotRequirement poweredOnRobotRequirement) {
        super(viewContext, programNodeCardContributions);
        this.screens = screens;
        this.variableLookupService = variableLookupService;
        this.poweredOnRobotRequirement = poweredOnRobotRequirement;
        this.text = viewContext.getTextResource(TextResource.class);
        initComponents();
    }

    private void initComponents() {
        JPanel typePanel = new JPanel();
        typePanel.setName(SELECT_WAYPOINT_TYPE);
        // Each type option sets the node's type and refreshes the card, which changes which
        // buttons and which combo are shown.
        group(typePanel, option(fixedOption, text.get("Waypoint_fixed"), PositionNodeType.FIXED),
                option(relativeOption, text.get("Waypoint_relative"), PositionNodeType.RELATIVE),
                option(variableOption, text.get("Waypoint_variable"), PositionNodeType.VARIABLE));

        // The set waypoint button teaches the waypoint itself (fromPoint false); the set from
        // point button, shown only for relative waypoints, teaches the point it is measured from.
        button(setWaypointButton, text.get("Set_waypoint"), SET_WAYPOINT, false);
        button(setFromPointButton, text.get("Set_from_point"), SET_FROM_POINT, true);
        moveHereButton.setText(text.moveRobotHere());
        moveHereButton.setName(MOVE_ROBOT_HERE);
        moveHereButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing happens unless the powered-on check passes.
                if (poweredOnRobotRequirement.checkAndNotify()) {
                    WaypointNode node = getNode();
                    // Opens the auto-move screen with the node's joint position vector and name,
                    // stacking the current card first.
                    screens.stackCurrentCardAndSwitchTo(AutoMoveTab.class,
                            new AutoMoveTitleComposite(node.getActualJointPositionVector(), node.getName()));
                }
            }
        });
        variableCombo.setName(VARIABLE_COMBO);
        variableCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Ignores events fired while updateCard refills the combo, and ignores a null
                // selection from an empty list.
                if (!updating && variableCombo.getSelectedItem() != null) {
                    getNode().setInternalVariable((Variable) variableCombo.getSelectedItem());
                }
            }
        });

        JPanel blendPanel = new JPanel();
        // Stop passes true and blend passes false to setStopPoint; updateCard enables the blend
        // field only when blend is chosen.
        group(blendPanel, blendChoice(stopOption, text.get("Stop_at_this_point"), STOP_OPTION, true),
                blendChoice(blendOption, text.get("Blend_with_radius"), BLEND_OPTION, false));
        blendField.setName(BLEND_FIELD);
        blendField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parseBlendRadius();
            }
        });

        JPanel parametersPanel = new JPanel();
        // Three exclusive choices encoded by two node flags: shared is (true, false), speed and
        // acceleration is (false, false), and time is (false, true).
        group(parametersPanel, parameterChoice(sharedOption, text.sharedParameters(), SHARED_PARAMETERS_OPTION, true, false),
                parameterChoice(speedOption, text.get("Speed_and_acceleration"), SPEED_AND_ACCELERATION_OPTION, false, false),
                parameterChoice(timeOption, text.get("Time"), TIME_OPTION, false, true));
        speedField.setName(SPEED_FIELD);
        speedField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parseSpeed();
            }
        });
        accelerationField.setName(ACCELERATION_FIELD);
        accelerationField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Parsing and display of the acceleration are left to AccelerationFieldParser,
                // here and in updateCard.
                AccelerationFieldParser.parse(accelerationField, getNode());
            }
        });
        timeField.setName(TIME_FIELD);
        timeField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parseTime();
            }
        });

        // Rows top to bottom: name, type, teach buttons, variable combo, blend choice and radius,
        // parameter choice, speed, acceleration, time, then the contributed panels.
        viewContext.createFormBuilder()
                .component(nameLabel, FormBuilder.PanelConstraints.SPAN_COLUMNS).end()
                .component(typePanel, FormBuilder.PanelConstraints.SPAN_COLUMNS).end()
                .buttonRow(setFromPointButton, setWaypointButton, moveHereButton)
                .component(variableCombo, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end()
                .component(blendPanel, FormBuilder.PanelConstraints.SPAN_COLUMNS).end()
                .label(text.get("Blend_radius")).component(blendField).end()
                .component(parametersPanel, FormBuilder.PanelConstraints.SPAN_COLUMNS).end()
                .label(speedLabel).component(speedField).end()
                .label(accelerationLabel).component(accelerationField).end()
                .label(text.get("Time")).component(timeField).end()
                .component(addContributions(), FormBuilder.PanelConstraints.SPAN_COLUMNS).end()
                .setOnPanel(this);
    }

    /**
     * One ButtonGroup per call, so only buttons passed together exclude each other.
     */
    private static void group(JPanel panel, AbstractButton... buttons) {
        ButtonGroup group = new ButtonGroup();
        for (AbstractButton each : buttons) {
            group.add(each);
            panel.add(each);
        }
    }

    private JRadioButton option(JRadioButton button, String label, final PositionNodeType type) {
        button.setText(label);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The type is written before updateCard, which reads it back to choose what is
                // visible.
                getNode().setPositionNodeType(type);
                updateCard();
            }
        });
        return button;
    }

    /**
     * The Move screen teaches the waypoint, or the point a relative waypoint is measured from.
     */
    private void button(JButton button, String label, String name, final boolean fromPoint) {
        button.setText(label);
        button.setName(name);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (poweredOnRobotRequirement.checkAndNotify()) {
                    // Tells the node whether the Move screen teaches the from-point, then passes
                    // the node itself to that screen.
                    getNode().setGettingFromPosition(fromPoint);
                    screens.stackCurrentCardAndSwitchTo(MoveTab.class, getNode());
                }
            }
        });
    }

    private JRadioButton blendChoice(JRadioButton button, String label, String name, final boolean stop) {
        button.setText(label);
        button.setName(name);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getNode().setStopPoint(stop);
                updateCard();
            }
        });
        return button;
    }

    private JRadioButton parameterChoice(JRadioButton button, String label, String name, final boolean shared, final boolean time) {
        button.setText(label);
        button.setName(name);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getNode().setUsingSharedParameters(shared);
                // Both flags are written on every click, so switching from time to shared also
                // clears the time flag.
                getNode().setSpecifyNextMotionTime(time);
                updateCard();
            }
        });
        return button;
    }

    /**
     * A radius larger than half the distance to a neighbouring waypoint is refused, and the field
     * shows the node's radius again.
     */
    private void parseBlendRadius() {
        WaypointNode node = getNode();
        double radius;
        try {
            // Reads the text in the display unit and gives metres; on any runtime failure the text
            // goes straight to parseBlendValue without the size check.
            radius = Units.convert_to_m(blendField.getText());
        } catch (RuntimeException e) {
            parseBlendValue(blendField);
            return;
        }
        // A radius the node accepts also goes to parseBlendValue; a refused one names the node's
        // largest allowed radius in the error and puts the node's current radius back in the
        // field.
        if (node.blendRadiusIsAllRight(radius)) {
            parseBlendValue(blendField);
        } else {
            URDialogCreator.showErrorDialog(text.errorParseerror(),
                    text.get("Blend_radius_too_large") + " " + Units.convert_from_m(node.findMaxBlendRadius()), "");
            blendField.setText(Units.convert_from_m(node.getBlendRadius()));
        }
    }

    /**
     * Tool speed in the display unit per second; joint speed in degrees per second.
     */
    private void parseSpeed() {
        WaypointNode node = getNode();
        try {
            if (node.isCartesianMotion()) {
                // Tool speed: the converter reads the text in the display unit and gives SI, and
                // the sign is dropped, so a negative entry is stored as positive.
                node.setSpeed(Math.abs(UnitsValueConverterFactory.getSpeedConverter().toModel(speedField.getText()).asDouble()));
            } else {
                // Joint speed: a comma separator is accepted, the sign dropped and degrees turned
                // to radians, so "90" or "-90,0" stores about 1.5708.
                node.setSpeed(Math.toRadians(Math.abs(Double.parseDouble(speedField.getText().trim().replace(',', '.')))));
            }
        } catch (RuntimeException e) {
            // A parse failure leaves the node's speed unchanged.
            URDialogCreator.showErrorDialog(text.errorParseerror(), text.notANumber(), "");
        }
        // The stored speed is always shown again, so a bad entry is replaced by the previous
        // value.
        showSpeed(node);
    }

    private void parseTime() {
        try {
            double time = Double.parseDouble(timeField.getText().trim().replace(',', '.'));
            // Zero or negative times take the same error path as unreadable text; "0,5" reads as
            // 0.5 and is accepted.
            if (time <= 0) {
                throw new NumberFormatException(timeField.getText());
            }
            getNode().setNextMotionTime(time);
        } catch (RuntimeException e) {
            URDialogCreator.showErrorDialog(text.errorParseerror(), text.notANumber(), "");
        }
        // The field then shows the node's time, whether or not the entry was accepted.
        timeField.setText(FORMAT.format(getNode().getNextMotionTime()));
    }

    private void showSpeed(WaypointNode node) {
        if (node.isCartesianMotion()) {
            // The speed is stored in SI and converted back to the display unit.
            speedField.setText(UnitsValueConverterFactory.getSpeedConverter().fromModel(Speed.from(node.getSpeed(), Speed.Unit.SI)));
        } else {
            // Radians back to degrees: 1.5708 shows as 90.
            speedField.setText(FORMAT.format(Math.toDegrees(node.getSpeed())));
        }
    }

    @Override
    protected void updateCard() {
        updating = true;
        WaypointNode node = getNode();
        PositionNodeType type = node.getPositionNodeType();
        nameLabel.setText(node.getName());
        // An undefined type is shown as fixed.
        fixedOption.setSelected(type == PositionNodeType.FIXED || type == PositionNodeType.UNDEFINED);
        relativeOption.setSelected(type == PositionNodeType.RELATIVE);
        variableOption.setSelected(type == PositionNodeType.VARIABLE);
        setFromPointButton.setVisible(type == PositionNodeType.RELATIVE);
        // Variable waypoints take their position from the chosen variable, so no teach button is
        // shown for them.
        setWaypointButton.setVisible(type != PositionNodeType.VARIABLE);
        // Move here needs a defined position.
        moveHereButton.setEnabled(node.isDefined());
        variableCombo.setVisible(type == PositionNodeType.VARIABLE);
        // Refilled on every update with all variables from the lookup; the action events this
        // fires are ignored because updating is raised.
        variableCombo.removeAllItems();
        for (NamedEntity each : variableLookupService.getVariablesByType(Variable.class)) {
            variableCombo.addItem((Variable) each);
        }
        variableCombo.setSelectedItem(node.getInternalVariable());

        stopOption.setSelected(node.isStopPoint());
        blendOption.setSelected(!node.isStopPoint());
        blendField.setEnabled(!node.isStopPoint());
        // The radius is shown even when the field is disabled for a stop point.
        blendField.setText(Units.convert_from_m(node.getBlendRadius()));

        boolean shared = node.isUsingSharedParameters();
        // Time counts only when shared is off, so shared wins when both node flags are set.
        boolean time = !shared && node.isSpecifyNextMotionTime();
        sharedOption.setSelected(shared);
        speedOption.setSelected(!shared && !time);
        timeOption.setSelected(time);
        speedLabel.setText(node.isCartesianMotion() ? text.toolSpeed() : text.get("Joint_speed"));
        accelerationLabel.setText(node.isCartesianMotion() ? text.toolAcceleration() : text.get("Joint_acceleration"));
        // Speed and acceleration are editable only for the speed option, and time only for the
        // time option.
        speedField.setEnabled(!shared && !time);
        accelerationField.setEnabled(!shared && !time);
        timeField.setEnabled(time);
        // The label texts above and these values both depend on whether the motion is cartesian,
        // so they are refreshed together.
        showSpeed(node);
        AccelerationFieldParser.update(accelerationField, node);
        timeField.setText(FORMAT.format(node.getNextMotionTime()));
        // Lowered last, after every widget has been refilled and selected.
        updating = false;
    }
}

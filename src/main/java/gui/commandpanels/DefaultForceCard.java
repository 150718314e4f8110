/*
 * Edits a force node's mode with two radio buttons and shows the tool's z position from the robot
 * state as the tool height. Choosing advanced sets the node at once. Choosing simple while the
 * node is advanced asks for confirmation and clears the flag only on confirm. enter registers the
 * card for robot state events and shows the latest state, and exit unregisters it, so the height
 * label follows the robot only while the card is shown.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.swing.FormBuilder;
import com.ur.swing.SwingUtil;
import com.ur.swing.ViewContext;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.units.Units;
import com.ur.util.event.EventNotificationService;

import gui.program.ForceNode;
import gui.tools.DialogCreator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The force card: simple or advanced force mode, the advanced settings dropped only after the user
 * confirms, and while shown the height of the tool along the force direction, the base z axis.
 */
public class DefaultForceCard extends ForceCard {

    /**
     * Names given to the widgets with setName, public so they can be looked up by name.
     */
    public static final String SIMPLE_OPTION = "simple." + DefaultForceCard.class.getSimpleName();
    public static final String ADVANCED_OPTION = "advanced." + DefaultForceCard.class.getSimpleName();
    public static final String TOOL_HEIGHT = "toolHeight." + DefaultForceCard.class.getSimpleName();

    private final DialogCreator dialogCreator;
    private final TextResource text;
    private final JRadioButton simpleOption = new JRadioButton();
    private final JRadioButton advancedOption = new JRadioButton();
    private final JLabel toolHeight = new JLabel();

    @Inject
    DefaultForceCard(ViewContext viewContext, DialogCreator dialogCreator) {
        this.dialogCreator = dialogCreator;
        this.text = viewContext.getTextResource(TextResource.class);
        JPanel typePanel = new JPanel();
        typePanel.setName(FORCE_TYPE_SELECTION);
        ButtonGroup group = new ButtonGroup();
        simpleOption.setText(text.get("Force_simple"));
        simpleOption.setName(SIMPLE_OPTION);
        advancedOption.setText(text.get("Force_advanced"));
        advancedOption.setName(ADVANCED_OPTION);
        group.add(simpleOption);
        group.add(advancedOption);
        typePanel.add(simpleOption);
        typePanel.add(advancedOption);
        simpleOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chooseSimple();
            }
        });
        advancedOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // No confirmation is asked in this direction.
                getNode().set_is_advanced(true);
            }
        });
        toolHeight.setName(TOOL_HEIGHT);
        viewContext.createFormBuilder()
                .headerLabel(viewContext.getTextResource(CommandNamesResource.class).Force(), FormBuilder.PanelConstraints.SPAN_COLUMNS).end()
                .description(text.get("Force_description"), FormBuilder.PanelConstraints.SPAN_COLUMNS).end()
                .component(typePanel, FormBuilder.PanelConstraints.SPAN_COLUMNS).end()
                .label(text.get("Force_tool_height")).component(toolHeight).end()
                .setOnPanel(this);
    }

    /**
     * Leaving advanced mode drops its settings, so it asks first; cancelling keeps advanced.
     */
    private void chooseSimple() {
        // The node is already simple, so there is nothing to drop and no dialog is shown.
        if (!getNode().get_is_advanced()) {
            return;
        }
        // The listener handles only a confirm, so cancelling leaves the node advanced.
        dialogCreator.showConfirmationDialog(confirmDeleteAdvancedSettingsOnForceCard(text), new ConfirmationDialogListener() {
            @Override
            public void onConfirmClicked() {
                getNode().set_is_advanced(false);
            }
        });
        // Resets the radio buttons from the node, so they show advanced unless a confirm has
        // already cleared the flag; the confirm listener itself does not call updateCard.
        updateCard();
    }

    @Override
    public void enter(Object dataObject) {
        super.enter(dataObject);
        // The latest known state fills the label at once instead of waiting for the next event.
        EventNotificationService.register(this, RobotStateListener.class, this);
        updateRobotState(RobotState.getLatestRobotState());
    }

    @Override
    public Object exit() {
        // Unregistered before the superclass exit, so no state events reach the card once it is
        // left.
        EventNotificationService.unregister(this, RobotStateListener.class);
        return super.exit();
    }

    @Override
    protected void updateCard() {
        ForceNode node = getNode();
        simpleOption.setSelected(!node.get_is_advanced());
        advancedOption.setSelected(node.get_is_advanced());
    }

    @Override
    public void updateRobotState(final RobotState robotState) {
        // The label is changed on the Swing event thread; Units.convert_from_m turns the metre
        // value into display text.
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                toolHeight.setText(Units.convert_from_m(robotState.tool.getZ()));
            }
        });
    }
}

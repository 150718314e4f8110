/*
 * Shows a screen where the user must confirm the robot's joint positions after a controller error.
 * setProtectiveStopText fills the explanation from the controller message and records its error
 * code. enter activates the 3D view, initialises the visualizers and vetoes robot-mode-change
 * messages; exit undoes all three and resets the controls. Ticking the checkbox enables the
 * acknowledge button, which unlocks the protective stop. The power-off button runs a power-off
 * script and also unlocks, but only for the restart-after-disagreement error code.
 */
package gui.controllerinterface;

import com.ur.i18n.TextResource;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.polyscope.viewfacade.monitor.veto.VetoListener;
import com.ur.polyscope.visualizer.ElementsVisualizer;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.camera.UpdateZoomInCanvas;
import com.ur.polyscope.visualizer.camera.ViewBehaviorWrapper;
import com.ur.polyscope.visualizer.camera.ZoomRenderer;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.swing.CardPanel;
import com.ur.swing.URFontFactory;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.hmc.ControllerSocketSender;

import gui.polyscope.setup.safety.RobotView3DPanel;
import gui.tools.ErrorMessageProvider;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This class is used to inform the user about a disagreement in the joint positions and let the user verify them.
 */
@Singleton
public class RobotPositionVerificationPanel extends CardPanel {
    /**
     * Aggregator shared with the 3D panel; it is re-initialised on every enter and its scene node
     * is added to the canvas.
     */
    private final ElementsVisualizer elementVisualizers;
    private final URFontFactory fontFactory;
    private final RobotCanvas3DFactory robotCanvas3DFactory;
    private final TextResource textResource;

    /**
     * These four widgets are assigned inside the create methods called from initGuiComponents, not
     * directly by the constructor.
     */
    private RobotView3DPanel robotView3DPanel;
    private JLabel explanationLabel;
    private JCheckBox jointPositionsVerifiedCheckBox;
    private JButton acknowledgeExitButton;

    /**
     * Remains null until setProtectiveStopText is called; the power-off button reads it to decide
     * whether to unlock the protective stop.
     */
    private ErrorCode errorCode;
    private ControllerInterface controllerInterface;
    private FeaturesLookup featuresLookup;


    /**
     * initGuiComponents must run before resetPanel, because resetPanel uses the button and
     * checkbox fields that the create methods assign.
     */
    @Inject
    public RobotPositionVerificationPanel(ElementsVisualizer.ElementsVisualizerAggregator elementVisualizers, URFontFactory fontFactory,
            RobotCanvas3DFactory robotCanvas3DFactory, ControllerInterface controllerInterface, TextResource textResource,
            FeaturesLookup featuresLookup) {
        this.elementVisualizers = elementVisualizers;
        this.fontFactory = fontFactory;
        this.robotCanvas3DFactory = robotCanvas3DFactory;
        this.controllerInterface = controllerInterface;
        this.textResource = textResource;
        this.featuresLookup = featuresLookup;
        initGuiComponents();
        resetPanel();
    }

    public void setProtectiveStopText(RobotMessage message) {
        // Turns the controller's error code id and argument into a localised title and message.
        ErrorMessage errorMessage =
                new ErrorMessageProvider(textResource).errorMessageFromController(message.errorCode.getId(), message.errorArgument);
        // HTML lets the JLabel wrap long text, and the line break separates the title paragraph
        // from the message body.
        explanationLabel.setText(
                "<html><p>" + errorMessage.getTitle() + "</p><br>" + errorMessage.getMessage() + "</html>");
        errorCode = message.errorCode;
    }

    @Override
    public void enter(final Object data) {
        robotView3DPanel.setActive(true);
        elementVisualizers.initialize();
        // Every VetoListener is told to suppress robot-mode-change messages while this panel is
        // showing; the panel class is the veto key, so exit can cancel the same veto.
        EventNotificationService.notify(VetoListener.class, new NotificationStrategy<VetoListener>() {
            @Override
            public void notify(VetoListener listener) {
                listener.veto(RobotPositionVerificationPanel.class, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES);
            }
        });
    }

    @Override
    public Object exit() {
        robotView3DPanel.setActive(false);
        // Resetting here means the user must tick the checkbox again the next time the panel is
        // entered.
        resetPanel();

        EventNotificationService.notify(VetoListener.class, new NotificationStrategy<VetoListener>() {
            @Override
            public void notify(VetoListener listener) {
                listener.cancelVeto(RobotPositionVerificationPanel.class, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES);
            }
        });

        // No data is handed back to the card navigation.
        return null;
    }
    
    private void resetPanel() {
        // The button stays disabled until the checkbox is ticked, so both are reset together to
        // keep their states matched.
        acknowledgeExitButton.setEnabled(false);
        jointPositionsVerifiedCheckBox.setSelected(false);
    }

    private void initGuiComponents() {
        // Stacks title, explanation and then glue, which pushes the 3D view and the bottom button
        // row down.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        add(createTitleLabel());
        add(createExplanantionLabel());
        add(Box.createVerticalGlue());
        add(createRobot3DView());

        JPanel approvalButtons = new JPanel();
        // The bottom row places the checkbox panel on the left and the power-off and acknowledge
        // buttons on the right.
        approvalButtons.setLayout(new BoxLayout(approvalButtons, BoxLayout.LINE_AXIS));
        approvalButtons.add(createJointPositionVerificationPanel());
        approvalButtons.add(Box.createVerticalGlue());
        approvalButtons.add(createAcknowledgeAndPowerOffExitPanel());

        add(approvalButtons);
    }

    private JPanel createRobot3DView() {
        robotView3DPanel = new RobotView3DPanel(robotCanvas3DFactory, controllerInterface, textResource, "Position Verification 3D Canvas");
        robotView3DPanel.setElementVisualizers(elementVisualizers);
        ViewBehaviorWrapper wrapper = new ViewBehaviorWrapper(featuresLookup);
        // The zoom renderer and the always-run UpdateZoomInCanvas task receive the same
        // ViewBehaviorWrapper, so both work on one view behaviour.
        robotView3DPanel.getRobotCanvas3D().addJ3DComponent(new ZoomRenderer(robotView3DPanel.getRobotCanvas3D().getComponent(), wrapper));
        robotView3DPanel.getRobotCanvas3D().addNodeToScene(elementVisualizers.getElementNode());
        robotView3DPanel.getRobotCanvas3D().alwaysRun(new UpdateZoomInCanvas(wrapper));
        // Preferred and maximum size are set to the same 550 by 350, so the page-axis BoxLayout
        // cannot stretch the canvas beyond it.
        Dimension robot3DViewPanelDimension = new Dimension(550, 350);
        robotView3DPanel.setPreferredSize(robot3DViewPanelDimension);
        robotView3DPanel.setMaximumSize(robot3DViewPanelDimension);
        return robotView3DPanel;
    }

    private JPanel createJointPositionVerificationPanel() {
        // Align Left
        JPanel jointPositionVerificationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Add padding on the left
        jointPositionVerificationPanel.setBorder(new EmptyBorder(0, 25, 0, 0));
        jointPositionVerificationPanel.add(createJointPositionsConfirmedCheckBox());
        return jointPositionVerificationPanel;
    }

    private JCheckBox createJointPositionsConfirmedCheckBox() {
        jointPositionsVerifiedCheckBox = new JCheckBox(textResource.jointPositionsVerifedFromGraphics());
        jointPositionsVerifiedCheckBox.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.DEFAULT));
        // Mirrors the checkbox state onto the acknowledge button: ticked enables it and unticked
        // disables it again. The button is created later in initGuiComponents, so it already
        // exists by the time any click arrives.
        jointPositionsVerifiedCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                acknowledgeExitButton.setEnabled(jointPositionsVerifiedCheckBox.isSelected());
            }
        });
        return jointPositionsVerifiedCheckBox;
    }

    private JLabel createTitleLabel() {
        JLabel titleLabel = new JLabel(textResource.robotPositionVerificationTitle());
        titleLabel.setBorder(new EmptyBorder(10, 0, 0, 0));
        titleLabel.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.MAIN_HEADING_SIZE));
        // An X alignment of 0.5 centres the label within the page-axis BoxLayout.
        titleLabel.setAlignmentX(0.5f);
        return titleLabel;
    }

    private JLabel createExplanantionLabel() {
        explanationLabel = new JLabel();
        explanationLabel.setBorder(new EmptyBorder(5, 20, 5, 20));
        explanationLabel.setFont(fontFactory.getDefaultFont());
        explanationLabel.setAlignmentX(0.5f);
        return explanationLabel;
    }

    private JButton createPowerOffExitButton() {
        JButton powerOffExitButton = new JButton(textResource.robotPositionVerifiedCancel());
        powerOffExitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Logging with a new Exception records a stack trace showing where the power-off
                // was triggered.
                Log.error("Powering off", new Exception());
                controllerInterface.runScript("power off");
                // The protective stop is unlocked only for this error code; for any other code, or
                // if no message was ever set, the robot is powered off without unlocking.
                if (errorCode == ErrorCode.ROBOT_RESTARTED_AFTER_JOINT_POSITION_DISAGREEMENT) {
                    ControllerSocketSender.sendUnlockProtectiveStop();
                }
                navigateBack();
            }
        });
        return powerOffExitButton;
    }

    private JButton createAcknowledgeExitButton() {
        acknowledgeExitButton = new JButton(textResource.robotPositionVerifiedAction());
        acknowledgeExitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlocks unconditionally; the button can only be clicked after the checkbox has
                // been ticked.
                ControllerSocketSender.sendUnlockProtectiveStop();
                navigateBack();
            }
        });
        return acknowledgeExitButton;
    }

    private JPanel createAcknowledgeAndPowerOffExitPanel() {
        // Align to Right
        JPanel acknowledgeAndPowerOffExitPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Power off is added first, so in the right-aligned flow layout it appears to the left of
        // the acknowledge button.
        acknowledgeAndPowerOffExitPanel.add(createPowerOffExitButton());
        acknowledgeAndPowerOffExitPanel.add(createAcknowledgeExitButton());
        acknowledgeAndPowerOffExitPanel.setBorder(new EmptyBorder(0, 0, 0, 25));
        return acknowledgeAndPowerOffExitPanel;
    }
}

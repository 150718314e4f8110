/*
 * Resolves the target joints on enter, either taking them from the entry composite or finding them
 * by inverse kinematics near the current joints. It then either finishes at once through the
 * already-at-position callback or subscribes to robot state events. Auto sets the moving flag and
 * sends the move. Each later robot state is checked on the Swing thread, and the first one within
 * EPSILON of the target on every joint clears the flag, unsubscribes and goes back through goBack.
 * Exit unsubscribes and clears the flag, so a state that is still queued when the screen is left
 * does nothing.
 */
package com.ur.move.automove;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.move.AutoMoveCallback;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.util.event.EventNotificationService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The automatic move screen, entered with an {@link AutoMoveTitleComposite}: Auto sends the move to
 * the controller, and once the robot state shows the robot at the target the screen completes and
 * goes back to the screen that opened it. When the robot is already there the user is told so.
 */
public class AutoMoveTab extends CardPanel implements RobotStateListener {

    /**
     * Component names, so the Auto button and the title label can be found by name.
     */
    public static final String AUTO_BUTTON = "auto.AutoMoveTab";
    public static final String TITLE_LABEL = "title.AutoMoveTab";

    /** How near, in radians per joint, the robot must be to count as at the target. */
    static final double EPSILON = 1e-3;

    private final AutoMoveAndStep autoMoveAndStep;
    private final AutoMoveHelper autoMoveHelper;
    private final AlreadyAtPositionCallback alreadyAtPositionCallback;
    private final TextResource textResource;
    private final JLabel titleLabel = new JLabel();
    private final JLabel statusLabel = new JLabel();
    private final JButton autoButton;
    /**
     * Null when the composite's pose has no inverse kinematics solution; the Auto button is then
     * disabled, so moving stays false and isAt is not reached with a null target.
     */
    private JointPositionVector target;
    /**
     * Set only by the Auto button, so robot states that arrive before the user asks for the move
     * never complete the screen.
     */
    private boolean moving;

    private final AutoMoveCallback goBack = new AutoMoveCallback() {
        @Override
        public void onComplete() {
            // Both completion paths share this callback; the check keeps it from navigating back
            // from some other screen when it runs after this one was left.
            if (getCurrentPanel() == AutoMoveTab.this) {
                navigateBack();
            }
        }
    };

    @Inject
    public AutoMoveTab(AutoMoveAndStep autoMoveAndStep, AutoMoveHelper autoMoveHelper,
                       AlreadyAtPositionCallback alreadyAtPositionCallback, TextResource textResource) {
        this.autoMoveAndStep = autoMoveAndStep;
        this.autoMoveHelper = autoMoveHelper;
        this.alreadyAtPositionCallback = alreadyAtPositionCallback;
        this.textResource = textResource;
        titleLabel.setName(TITLE_LABEL);
        autoButton = new JButton(textResource.autoMove());
        autoButton.setName(AUTO_BUTTON);
        autoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The title text, including its moveRobotTo prefix, is what moveTo logs as the
                // position name.
                moving = true;
                autoMoveAndStep.moveTo(target, titleLabel.getText());
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(autoButton);
        setLayout(new BorderLayout());
        add(titleLabel, BorderLayout.NORTH);
        add(statusLabel, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public void enter(Object entryObject) {
        super.enter(entryObject);
        AutoMoveTitleComposite composite = (AutoMoveTitleComposite) entryObject;
        titleLabel.setText(textResource.moveRobotTo() + " " + composite.getTitle());
        // Joints given in the composite take priority over its pose, so only a pose-only composite
        // needs inverse kinematics.
        target = composite.getTargetJoints() != null ? composite.getTargetJoints() : autoMoveHelper.getTargetJoints(composite.getTargetPose());
        moving = false;
        statusLabel.setText(target == null ? textResource.positionNotReachableExplanation() : target.toString());
        autoButton.setEnabled(target != null);
        // When the robot is already at the target no listener is registered, and the callback
        // receives goBack to finish the screen.
        if (target != null && isAt(RobotState.getLatestRobotState())) {
            alreadyAtPositionCallback.call(textResource.alreadyAtPosition(), goBack);
            return;
        }
        EventNotificationService.register(this, RobotStateListener.class, this);
    }

    @Override
    public Object exit() {
        EventNotificationService.unregister(this, RobotStateListener.class);
        moving = false;
        return super.exit();
    }

    public JointPositionVector getTarget() {
        return target;
    }

    @Override
    public void updateRobotState(final RobotState robotState) {
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                // moving is set and cleared only on the Swing thread, and unregistering here means
                // at most one state completes the move.
                if (moving && isAt(robotState)) {
                    moving = false;
                    statusLabel.setText(textResource.robotIsAtPosition());
                    EventNotificationService.unregister(AutoMoveTab.this, RobotStateListener.class);
                    goBack.onComplete();
                }
            }
        });
    }

    private boolean isAt(RobotState robotState) {
        double[] now = robotState.jointPosition.getJoints();
        double[] goal = target.getJoints();
        for (int i = 0; i < goal.length; i++) {
            // Any joint off by more than 0.001 rad fails; e.g. 1.2000 against 1.2015 differs by
            // 0.0015. The loop runs over the target's joints, so the state must have at least as
            // many.
            if (Math.abs(now[i] - goal[i]) > EPSILON) {
                return false;
            }
        }
        return true;
    }
}

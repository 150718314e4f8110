/*
 * Lays out two titled grids side by side, one row per pose value and one per joint, with an
 * OK/Cancel bar below that starts hidden. MoveTab calls showRobotState on every robot state and
 * attaches listeners to the buttons it gets from the getters. Strategies drive the target column
 * through the JointPaintStrategy methods and toggle the bar. Every label array holds six entries
 * indexed like the name arrays, so row i of each grid matches POSE_NAMES[i] or JOINT_NAMES[i].
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.resources.TextResource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The content of the Move screen: the robot's tool pose and joints as the robot state reports
 * them, the target joints when there are any, and an OK/Cancel bar that is shown on request.
 */
public class MoveTabPanel extends JPanel implements JointPaintStrategy {

    /**
     * Component names for finding the buttons and tool labels by name; each tool label gets its
     * index appended, from TOOL_LABEL + 0 to TOOL_LABEL + 5.
     */
    public static final String OK_BUTTON = "ok.MoveTabPanel";
    public static final String CANCEL_BUTTON = "cancel.MoveTabPanel";
    public static final String TOOL_LABEL = "tool.MoveTabPanel";

    private static final String[] POSE_NAMES = {"X", "Y", "Z", "RX", "RY", "RZ"};
    private static final String[] JOINT_NAMES = {"Base", "Shoulder", "Elbow", "Wrist 1", "Wrist 2", "Wrist 3"};

    /**
     * Two decimals with DecimalFormat's default rounding; for example 0.4567 m is scaled to 456.7
     * and shown as 456.70.
     */
    private final DecimalFormat format = new DecimalFormat("0.00");
    private final JLabel[] poseLabels = new JLabel[6];
    private final JLabel[] jointLabels = new JLabel[6];
    private final JLabel[] targetLabels = new JLabel[6];
    private final JButton okButton;
    private final JButton cancelButton;
    private final JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    public MoveTabPanel(TextResource textResource) {
        super(new BorderLayout());
        JPanel pose = new JPanel(new GridLayout(6, 2));
        pose.setBorder(BorderFactory.createTitledBorder(textResource.toolPosition()));
        for (int i = 0; i < 6; i++) {
            poseLabels[i] = new JLabel();
            poseLabels[i].setName(TOOL_LABEL + i);
            pose.add(new JLabel(POSE_NAMES[i]));
            pose.add(poseLabels[i]);
        }
        // Three columns per joint row: the name, the current angle and the target angle, which
        // stays empty until showTargetPositions fills it.
        JPanel joints = new JPanel(new GridLayout(6, 3));
        joints.setBorder(BorderFactory.createTitledBorder(textResource.jointPositions()));
        for (int i = 0; i < 6; i++) {
            jointLabels[i] = new JLabel();
            targetLabels[i] = new JLabel();
            joints.add(new JLabel(JOINT_NAMES[i]));
            joints.add(jointLabels[i]);
            joints.add(targetLabels[i]);
        }
        JPanel center = new JPanel(new GridLayout(1, 2));
        center.add(pose);
        center.add(joints);
        add(center, BorderLayout.CENTER);

        okButton = new JButton(textResource.OK());
        okButton.setName(OK_BUTTON);
        cancelButton = new JButton(textResource.Cancel());
        cancelButton.setName(CANCEL_BUTTON);
        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);
        // Starts hidden; MoveTab hides it again on every enter, and it becomes visible only
        // through showOkCancelPanel.
        okCancelPanel.setVisible(false);
        add(okCancelPanel, BorderLayout.SOUTH);
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public void showOkCancelPanel() {
        okCancelPanel.setVisible(true);
    }

    public void hideOkCancelPanel() {
        okCancelPanel.setVisible(false);
    }

    /**
     * Shows the tool pose in millimetres and radians and the joints in degrees.
     */
    public void showRobotState(RobotState robotState) {
        Pose6d tool = robotState.tool;
        double[] pose = tool.toArray();
        for (int i = 0; i < 6; i++) {
            // The first three pose values are taken as metres and scaled to millimetres, the last
            // three are shown unscaled in radians; e.g. pose[0] = 0.25 gives "250.00 mm" and
            // pose[3] = 1.5708 gives "1.57 rad".
            poseLabels[i].setText(format.format(i < 3 ? pose[i] * 1000 : pose[i]) + (i < 3 ? " mm" : " rad"));
        }
        // Expects at least six joint values in radians, as showTargetPositions does; 1.5708 rad
        // shows as 90.00°.
        double[] joints = robotState.jointPosition.getJoints();
        for (int i = 0; i < 6; i++) {
            jointLabels[i].setText(format.format(Math.toDegrees(joints[i])) + "\u00b0");
        }
    }

    @Override
    public void showTargetPositions(JointPositionVector target) {
        double[] joints = target.getJoints();
        for (int i = 0; i < 6; i++) {
            targetLabels[i].setText(format.format(Math.toDegrees(joints[i])) + "\u00b0");
        }
    }

    @Override
    public void hideTargetPositions() {
        // Emptying the text instead of hiding the labels keeps the three-column grid from
        // reflowing.
        for (JLabel each : targetLabels) {
            each.setText("");
        }
    }
}

/*
 * Shows one joggable geometric feature and lets the user toggle its show-axes and joggable flags,
 * move the robot to it, or change its position. enter() stores the feature it is given and calls
 * updateCard(), which copies the feature's state into the widgets while the updating flag is
 * raised so the listeners do not write those values back. Both buttons first pass the powered-on
 * robot check, then stack this card and switch to MoveTab or AutoMoveTab with the feature or its
 * target pose. UpdatePlaneNodeCallback copies plane-teach results into a plane node's user points
 * and its three defining points.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.monitor.model.Pose6d;
import com.ur.move.MoveTab;
import com.ur.move.automove.AutoMoveHelper;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.AutoMoveTitleComposite;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.swing.CardPanel;
import com.ur.view.help.HelpLoader;

import gui.commandpanels.WaypointCard;
import gui.geom.BaseView;
import gui.geom.GeomFeatureFactory;
import gui.geom.JoggableGeomFeature;
import gui.geom.ToolView;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Card for editing a geometric feature.
 */
public abstract class EditGeomFeatureCardPanel extends CardPanel {
    /**
     * Reuses WaypointCard's constant as the component name of the change-position button.
     */
    public static final String SET_THIS_POINT = WaypointCard.CHANGE_THIS_FEATURE_BUTTON;
    /**
     * Built from the simple class name, so the move button is named
     * "moveRobotToFeature.EditGeomFeatureCardPanel".
     */
    public static final String MOVE_ROBOT_TO_FEATURE = "moveRobotToFeature." + EditGeomFeatureCardPanel.class.getSimpleName();
    public static final String EDIT_FEATURE = EditGeomFeatureCardPanel.class.getSimpleName() + ".editFeature";

    protected final NamingService namingService;
    protected final PoweredOnRobotRequirement poweredOnRobotRequirement;
    private final TextResource textResource;
    private final AutoMoveHelper autoMoveHelper;
    /**
     * Null until enter receives a JoggableGeomFeature; a later enter with any other object keeps
     * the previous feature.
     */
    protected JoggableGeomFeature joggableGeomFeature = null;
    /**
     * Raised only inside updateCard so the checkbox listeners ignore the setSelected calls it
     * makes.
     */
    protected boolean updating = false;
    JPanel jPanel1;
    JCheckBox joggableCheckBox;
    JCheckBox showAxesCheckBox;
    private ProgramVisualization programVisualizerToEdit;
    private JButton changePositionButton;
    private JButton moveRobotToFeatureButton;
    protected JPanel leftSideButtons;
    /**
     * Recomputed on every updateCard; false for BaseView and ToolView features, which then get a
     * disabled joggable checkbox and no move button.
     */
    protected boolean enableJoggableCheckBoxAndAllowMoveRobot;

    /**
     * The fields must be assigned before initComponents, because it reads textResource for labels
     * and wires listeners to the requirement; help ids and names then need the created components.
     */
    EditGeomFeatureCardPanel(ProgramVisualization programVisualizer, NamingService namingService, PoweredOnRobotRequirement poweredOnRobotRequirement, TextResource textResource, AutoMoveHelper autoMoveHelper) {
        programVisualizerToEdit = programVisualizer;
        this.namingService = namingService;
        this.poweredOnRobotRequirement = poweredOnRobotRequirement;
        this.textResource = textResource;
        this.autoMoveHelper = autoMoveHelper;
        initComponents();
        assignHelpIds();
        nameComponents();
    }

    private void assignHelpIds() {
        HelpLoader.assignHelpId(showAxesCheckBox, "gui:geom_edit_show_axes");
        HelpLoader.assignHelpId(joggableCheckBox, "gui:geom_edit_joggable");
        HelpLoader.assignHelpId(changePositionButton, "gui:geom_edit_change_position");
        HelpLoader.assignHelpId(moveRobotToFeatureButton, "gui:geom_edit_move_robot_to_feature");
    }

    private void nameComponents() {
        changePositionButton.setName(SET_THIS_POINT);
    }

    @Override
    public void enter(Object obj) {
        // A null or non-feature argument leaves the stored feature unchanged, so re-entering
        // refreshes the last feature shown.
        if (obj instanceof JoggableGeomFeature) {
            this.joggableGeomFeature = (JoggableGeomFeature) obj;
        }

        if (joggableGeomFeature != null) {
            updateCard();
        }
    }

    /**
     * Updates the text and visibility of the change position button.
     */
    protected void updateChangePositionButton() {
        // Poses are labelled by state, so an undefined pose shows "set" and a defined one shows
        // "change"; planes keep the button only with hidden sub-feature children; any other
        // feature type hides it.
        if (joggableGeomFeature instanceof GeomPoseNode) {
            if (joggableGeomFeature.isUndefined()) {
                changePositionButton.setText(textResource.setThisPoint());
            } else {
                changePositionButton.setText(textResource.changeThisPoint());
            }
            changePositionButton.setVisible(true);
        } else if (joggableGeomFeature instanceof GeomPlaneNode) {
            //only planes with hidden sub-feature children can be modified here
            if (joggableGeomFeature.hasHiddenSubFeatureChildren()) {
                changePositionButton.setVisible(true);
                changePositionButton.setText(textResource.modifyPlaneFeature());
            } else {
                changePositionButton.setVisible(false);
            }
        } else {
            changePositionButton.setVisible(false);
        }
    }

    protected void updateCard() {
        updating = true;
        // Runs while updating is true, so the item listener does not push this value back into the
        // feature.
        joggableCheckBox.setSelected((joggableGeomFeature).isJoggableEnabled());

        enableJoggableCheckBoxAndAllowMoveRobot = true;
        if (this.joggableGeomFeature instanceof BaseView || this.joggableGeomFeature instanceof ToolView) {
            enableJoggableCheckBoxAndAllowMoveRobot = false;
        }
        joggableCheckBox.setEnabled(enableJoggableCheckBoxAndAllowMoveRobot);

        // Also hidden while the feature is undefined, since
        // moveRobotToFeatureButtonActionPerformed needs its transform.
        moveRobotToFeatureButton.setVisible(enableJoggableCheckBoxAndAllowMoveRobot && !joggableGeomFeature.isUndefined());

        showAxesCheckBox.setSelected(joggableGeomFeature.getShowAxes());

        // Button state depends on the feature type and definition, so it is refreshed on every
        // update, not only at construction.
        updateChangePositionButton();

        updating = false;
    }

    @Override
    public Object exit() {
        // This card hands no result back when it is left.
        return null;
    }

    protected void changePositionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // MoveTab receives the feature itself as its entry argument.
        stackCurrentCardAndSwitchTo(MoveTab.class, joggableGeomFeature);
    }

    private void showAxesCheckBoxActionPerformed() {
        // Ignores events raised while updateCard is copying state into the widgets.
        if (!updating) {
            joggableGeomFeature.setShowAxes(showAxesCheckBox.isSelected());
            // The flag is stored on the feature first, then applied to the visualization this card
            // was built with.
            joggableGeomFeature.applyShowAxesChoice(programVisualizerToEdit);
        }
    }

    /**
     * Removes both checkboxes from their panel and returns this for chaining; a second call fails,
     * because getParent then returns null.
     */
    public EditGeomFeatureCardPanel withoutJoggableAndShowAxes() {
        joggableCheckBox.getParent().remove(joggableCheckBox);
        showAxesCheckBox.getParent().remove(showAxesCheckBox);
        return this;
    }

    protected void initComponents() {

        jPanel1 = new JPanel();
        showAxesCheckBox = new JCheckBox();
        joggableCheckBox = new JCheckBox();
        JPanel jPanel5 = new JPanel();
        JPanel jPanel2 = new JPanel(new java.awt.BorderLayout());
        moveRobotToFeatureButton = new javax.swing.JButton();
        changePositionButton = new JButton();

        setLayout(new java.awt.BorderLayout());

        // Three rows while only two checkboxes are added here.
        jPanel1.setLayout(new java.awt.GridLayout(3, 1));

        showAxesCheckBox.setText(textResource.showAxes());
        showAxesCheckBox.setName("featuresShowAxesCheckBox"); // NOI18N
        showAxesCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAxesCheckBoxActionPerformed();
            }
        });
        jPanel1.add(showAxesCheckBox);

        joggableCheckBox.setText(textResource.Joggable());
        joggableCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                joggableCheckBoxItemStateChanged(evt);
            }
        });

        jPanel1.add(joggableCheckBox);

        // Places the checkbox column at the leading edge of the card, on the left in a
        // left-to-right orientation.
        add(jPanel1, java.awt.BorderLayout.BEFORE_LINE_BEGINS);

        jPanel5.setLayout(new CardLayout());

        JPanel jPanel4 = new JPanel();
        // Alignment 2 is FlowLayout.RIGHT, so the two action buttons sit right-aligned in the east
        // region.
        FlowLayout flowLayout = new java.awt.FlowLayout(2);
        jPanel4.setLayout(flowLayout);

        moveRobotToFeatureButton.setText(textResource.moveRobotHere());
        moveRobotToFeatureButton.setName(MOVE_ROBOT_TO_FEATURE);
        moveRobotToFeatureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The action runs only if the powered-on robot check passes; otherwise that check
                // handles notifying the user.
                if (poweredOnRobotRequirement.checkAndNotify()) {
                    moveRobotToFeatureButtonActionPerformed();
                }
            }
        });
        jPanel4.add(moveRobotToFeatureButton);

        changePositionButton.setText(textResource.changeThisPosition());
        changePositionButton.setName(SET_THIS_POINT);
        changePositionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (poweredOnRobotRequirement.checkAndNotify()) {
                    changePositionButtonActionPerformed(evt);
                }
            }
        });
        jPanel4.add(changePositionButton);

        jPanel2.add(jPanel4, BorderLayout.EAST);

        // Protected so subclasses can put their own buttons on the west side, opposite the move
        // and change buttons.
        leftSideButtons = new JPanel();
        leftSideButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        jPanel2.add(leftSideButtons, BorderLayout.WEST);

        // jPanel5 uses a CardLayout holding this single card.
        jPanel5.add(jPanel2, "card4");

        add(jPanel5, java.awt.BorderLayout.CENTER);
    }

    private void joggableCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        if (!updating) {
            // A state change of 1 is ItemEvent.SELECTED, so checking the box enables jogging and
            // unchecking disables it.
            joggableGeomFeature.setJoggableEnabled(evt.getStateChange() == 1);
        }
    }

    private void moveRobotToFeatureButtonActionPerformed() {
        if (joggableGeomFeature != null && !joggableGeomFeature.isUndefined()) {
            // The helper decides from the feature's transform whether auto-move may start; only
            // then is the transform converted to a Pose6d and AutoMoveTab opened with that pose
            // and the feature's toString as title.
            if (autoMoveHelper.isReadyToTransitionToAutoMove(joggableGeomFeature.getTransform())) {
                Pose6d targetPose = Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(joggableGeomFeature.getTransform());
                stackCurrentCardAndSwitchTo(AutoMoveTab.class, new AutoMoveTitleComposite(targetPose, joggableGeomFeature.toString()));
            }
        }
    }

    /**
     * Applies the plane-teach wizard's measured points to an existing plane node; cancelling
     * leaves the node as it was.
     */
    protected static class UpdatePlaneNodeCallback implements PlaneTeachWizardCallback {
        private final GeomFeatureFactory geomFeatureFactory;
        private final GeomPlaneNode planeNode;

        UpdatePlaneNodeCallback(GeomFeatureFactory geomFeatureFactory, GeomPlaneNode planeNode) {
            this.geomFeatureFactory = geomFeatureFactory;
            this.planeNode = planeNode;
        }

        @Override
        public void onOk(List<GeomPoseNode> userPoints, List<GeomPoseNode> calculatedPoints) {
            // Replaces the plane's user points with fresh pose nodes from the factory, copied from
            // the wizard's points, so the wizard's own node objects are not stored.
            planeNode.setHasUserPoints(true);
            planeNode.getUserPoints().clear();

            for (GeomPoseNode userPoint : userPoints) {
                GeomPoseNode userPointCopy = geomFeatureFactory.createPoseNode(true, true);
                setupChildNodeForPlane(userPointCopy, userPoint);
                planeNode.getUserPoints().add(userPointCopy);
            }

            // calculatedPoints must hold at least three entries; with fewer, get throws
            // IndexOutOfBoundsException after the user points have already been replaced.
            setupChildNodeForPlane(planeNode.getPoint(0), calculatedPoints.get(0));
            setupChildNodeForPlane(planeNode.getPoint(1), calculatedPoints.get(1));
            setupChildNodeForPlane(planeNode.getPoint(2), calculatedPoints.get(2));
        }

        @Override
        public void onCancel() {
            //nothing needed here
        }

        @Override
        public List<GeomPoseNode> getInitialUserPoints() {
            // The wizard starts from the plane's current user points.
            return planeNode.getUserPoints();
        }

        /**
         * Copies joint positions, pose and TCP offset from a measurement into a plane child and
         * turns jogging off for that child.
         */
        private void setupChildNodeForPlane(GeomPoseNode child, GeomPoseNode planeTeachMeasurement) {
            //make the children not joggable
            child.setJoggableEnabled(false);
            child.setPosition(planeTeachMeasurement.getJointPositionVector(), planeTeachMeasurement.getPose());
            child.setTcpOffset(planeTeachMeasurement.getTcpOffset());
        }
    }
}

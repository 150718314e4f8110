/*
 * Builds a card whose only control is a move button for a contributed point. Entering with the
 * point hides the button when the point is undefined. A click first checks the powered-on
 * requirement. If the point is still defined and the auto-move helper accepts its transform, the
 * transform becomes a Pose6d, and the card stacks itself and switches to the auto-move tab. That
 * tab gets the pose with the point's name as its title.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.monitor.model.Pose6d;
import com.ur.move.automove.AutoMoveHelper;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.AutoMoveTitleComposite;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.swing.CardPanel;
import com.ur.view.help.HelpLoader;

import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Card for viewing a contributed point feature, which its contribution owns: it can only be moved
 * to, not changed.
 */
public class ViewGeomFeatureCardPanel extends CardPanel {

	/**
	 * Built from the simple class name, so it reads "moveRobotToFeature.ViewGeomFeatureCardPanel".
	 */
	public static final String MOVE_ROBOT_TO_FEATURE = "moveRobotToFeature." + ViewGeomFeatureCardPanel.class.getSimpleName();

	protected final NamingService namingService;
	protected final PoweredOnRobotRequirement poweredOnRobotRequirement;
	protected final TextResource textResource;
	private final AutoMoveHelper autoMoveHelper;
	protected GeomPoseNodeContributed geomPoseNodeContributed = null;
	protected boolean updating = false;
	/** The column of check boxes on the left; empty here. */
	protected JPanel jPanel1;
	private JButton moveRobotToFeatureButton;

	public ViewGeomFeatureCardPanel(NamingService namingService, PoweredOnRobotRequirement poweredOnRobotRequirement,
			TextResource textResource, AutoMoveHelper autoMoveHelper) {
		this.namingService = namingService;
		this.poweredOnRobotRequirement = poweredOnRobotRequirement;
		this.textResource = textResource;
		this.autoMoveHelper = autoMoveHelper;
		// Runs from the constructor, so a subclass override runs before the subclass's own field
		// initialisers.
		initComponents();
	}

	/**
	 * Keeps the point shown before when the object is not a contributed point.
	 */
	@Override
	public void enter(Object callbackParameter) {
		if (callbackParameter instanceof GeomPoseNodeContributed) {
			geomPoseNodeContributed = (GeomPoseNodeContributed) callbackParameter;
		}
		// Entering with no point before one was ever shown leaves the card as built, with the
		// button visible.
		if (geomPoseNodeContributed != null) {
			updateCard();
		}
	}

	@Override
	public Object exit() {
		return null;
	}

	/**
	 * An untaught point has no position to move to.
	 */
	protected void updateCard() {
		updating = true;
		// The updating flag is raised around the change; a subclass can read it to tell its own
		// updates from user input.
		moveRobotToFeatureButton.setVisible(!geomPoseNodeContributed.isUndefined());
		updating = false;
	}

	protected void initComponents() {
		setLayout(new BorderLayout());

		// Placed at the leading edge with room for three rows.
		jPanel1 = new JPanel(new GridLayout(3, 1));
		add(jPanel1, BorderLayout.BEFORE_LINE_BEGINS);

		moveRobotToFeatureButton = new JButton(textResource.moveRobotHere());
		moveRobotToFeatureButton.setName(MOVE_ROBOT_TO_FEATURE);
		moveRobotToFeatureButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The move starts only when the powered-on check passes.
				if (poweredOnRobotRequirement.checkAndNotify()) {
					moveRobotToFeature();
				}
			}
		});
		HelpLoader.assignHelpId(moveRobotToFeatureButton, "gui:geom_edit_move_robot_to_feature");

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(moveRobotToFeatureButton);
		add(buttons, BorderLayout.CENTER);
	}

	private void moveRobotToFeature() {
		// Checked again at click time rather than trusting the button's visibility; the helper may
		// also refuse the target transform.
		if (geomPoseNodeContributed != null && !geomPoseNodeContributed.isUndefined()
				&& autoMoveHelper.isReadyToTransitionToAutoMove(geomPoseNodeContributed.getTransform())) {
			Pose6d targetPose = Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(geomPoseNodeContributed.getTransform());
			// The point's toString becomes the title shown with the target pose.
			stackCurrentCardAndSwitchTo(AutoMoveTab.class, new AutoMoveTitleComposite(targetPose, geomPoseNodeContributed.toString()));
		}
	}
}

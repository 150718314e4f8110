/*
 * Adds an Edit button to the inherited edit card that toggles a popup holding an EditFeaturePanel,
 * and routes the change-position action by feature type. Pose features open the move tab with the
 * feature itself. Plane features open the G5 plane teach wizard with an UpdatePlaneNodeCallback
 * built from the factory and the plane node. updateCard shows the Edit button only when
 * unreachable features are enabled and the card allows the robot to be moved.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.move.MoveTab;
import com.ur.move.automove.AutoMoveHelper;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.ProgramVisualization;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * G5 card panel for editing a geom feature
 */
public class G5EditGeomFeatureCardPanel extends EditGeomFeatureCardPanel {

	/**
	 * Used only to build the callback handed to the plane teach wizard.
	 */
	private GeomFeatureFactory geomFeatureFactory;

	private JButton editFeatureButton;
	private JPopupMenu editFeaturePopup;
	private EditFeaturePanel editFeaturePanel;

	G5EditGeomFeatureCardPanel(ProgramVisualization programVisualizer, NamingService namingService,
			PoweredOnRobotRequirement poweredOnRobotRequirement, TextResource textResource,
			AutoMoveHelper autoMoveHelper, GeomFeatureFactory geomFeatureFactory) {
		super(programVisualizer, namingService, poweredOnRobotRequirement, textResource, autoMoveHelper);

		this.geomFeatureFactory = geomFeatureFactory;

		editFeaturePopup = new JPopupMenu();
		editFeaturePanel = new EditFeaturePanel();
		// The popup and its panel are created once and reused every time the Edit button opens
		// them.
		editFeaturePopup.add(editFeaturePanel);

		editFeatureButton = new JButton();
		editFeatureButton.setFocusPainted(false);
		editFeatureButton.setText(textResource.Edit());
		editFeatureButton.setName(EDIT_FEATURE);
		editFeatureButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {

				togglePanel();
			}

		});
		leftSideButtons.add(editFeatureButton);
	}

	@Override
	protected void changePositionButtonActionPerformed(ActionEvent evt) {
		// A feature that is a GeomPoseNode takes this branch even if it is also a GeomPlaneNode,
		// and a feature of neither type does nothing.
		if (joggableGeomFeature instanceof GeomPoseNode) {
			stackCurrentCardAndSwitchTo(MoveTab.class, joggableGeomFeature);
		} else if (joggableGeomFeature instanceof GeomPlaneNode) {
			GeomPlaneNode planeNode = (GeomPlaneNode) joggableGeomFeature;
			flipManager.stackCurrentCardAndSwitchTo(G5PlaneTeachWizardCardPanel.class,
					new UpdatePlaneNodeCallback(geomFeatureFactory, planeNode));
		}
	}

	@Override
	protected void updateCard() {
		super.updateCard();

		// Only offer editing when unreachable features are enabled and the robot may be moved
		if (FeatureSettings.isUnreachableFeaturesEnabled() && enableJoggableCheckBoxAndAllowMoveRobot) {
			editFeatureButton.setVisible(true);
		} else {
			editFeatureButton.setVisible(false);
		}
	}

	private void togglePanel() {
		// A visible popup is closed, so a second press of Edit hides what the first press showed.
		if (editFeaturePopup.isVisible()) {
			editFeaturePopup.setVisible(false);
		} else {
			// Coordinates are relative to this card, not to the button. With a 120-pixel-wide
			// button and a 300 by 200 popup, it opens at (-180, -200), above the card's top edge
			// with its left edge 180 pixels left of the card's origin.
			editFeaturePopup.show(G5EditGeomFeatureCardPanel.this,
					editFeatureButton.getWidth() - editFeaturePopup.getPreferredSize().width,
					(-editFeaturePopup.getPreferredSize().height));
		}
	}

}

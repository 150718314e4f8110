/*
 * Adds show-axes, joggable and variable check boxes to the inherited view card and keeps them in
 * step with the GeomPoseNodeContributed given to enter. updateCard copies the node's three flags
 * into the boxes. The show-axes and joggable handlers write user changes back to the node, and
 * both skip the write while the inherited updating flag is set. The variable box has no listener
 * and is kept disabled, so it only displays the flag.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.move.automove.AutoMoveHelper;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.view.help.HelpLoader;

import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Extends a ViewGeomFeatureCardPanel with the show axes, joggable and variable
 * check boxes used on G3
 */
public class G3ViewGeomFeatureCardPanel extends ViewGeomFeatureCardPanel {

	private JCheckBox variableCheckBox;
	private JCheckBox joggableCheckBox;
	private JCheckBox showAxesCheckBox;
	/**
	 * Visualization that the show-axes choice is applied to whenever that box is clicked.
	 */
	private ProgramVisualization programVisualizerToEdit;

	public G3ViewGeomFeatureCardPanel(ProgramVisualization programVisualizer, NamingService namingService,
			PoweredOnRobotRequirement poweredOnRobotRequirement, TextResource textResource,
			AutoMoveHelper autoMoveHelper) {
		super(namingService, poweredOnRobotRequirement, textResource, autoMoveHelper);
		this.programVisualizerToEdit = programVisualizer;
		// init has to run before assignVariableHelpId because init creates the three check boxes
		// that the help ids are attached to.
		init();
		assignVariableHelpId();
	}

	private void assignVariableHelpId() {

		HelpLoader.assignHelpId(variableCheckBox, "gui:geom_edit_variable");
		HelpLoader.assignHelpId(showAxesCheckBox, "gui:geom_edit_show_axes");
		HelpLoader.assignHelpId(joggableCheckBox, "gui:geom_edit_joggable");
	}

	@Override
	protected void updateCard() {
		super.updateCard();

		// Reads geomPoseNodeContributed without a null check, so a node must already be set; enter
		// only calls this once one is.
		joggableCheckBox.setSelected(geomPoseNodeContributed.isJoggableEnabled());
		showAxesCheckBox.setSelected(geomPoseNodeContributed.getShowAxes());
		variableCheckBox.setSelected(geomPoseNodeContributed.isVariable());

		joggableCheckBox.setEnabled(true);
		showAxesCheckBox.setEnabled(true);

		// Disable the variable checkbox so the user doesn't accidentally
		// unflag it.
		variableCheckBox.setEnabled(false);
	}

	@Override
	public void enter(Object callbackParameter) {
		// A parameter of another type keeps the node from the previous entry, so entering with
		// null refreshes the card from the last node shown.
		if (callbackParameter instanceof GeomPoseNodeContributed) {
			geomPoseNodeContributed = (GeomPoseNodeContributed) callbackParameter;
		}

		if (geomPoseNodeContributed != null) {
			updateCard();
		}
	}

	/** This method is called from within the constructor to initialize the form. */

	protected void init() {

		// initComponents comes first so that jPanel1 exists before the extra boxes are added to
		// it.
		initComponents();

		// The extra check boxes are created here and added to the existing panel.

		this.showAxesCheckBox = new JCheckBox();
		this.joggableCheckBox = new JCheckBox();
		this.variableCheckBox = new JCheckBox();
		showAxesCheckBox.setText(textResource.showAxes());
		showAxesCheckBox.setName("featuresShowAxesCheckBox");
		// An action listener fires on user clicks but not on setSelected, so the refresh in
		// updateCard does not reach this handler.
		showAxesCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				showAxesCheckBoxActionPerformed();
			}
		});
		jPanel1.add(showAxesCheckBox);

		joggableCheckBox.setText(textResource.Joggable());
		// Unlike the action listener above, an item listener also fires when setSelected changes
		// the state. The updating check in the handler is the only thing that keeps such changes
		// from being written back to the node.
		joggableCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				joggableCheckBoxItemStateChanged(evt);
			}
		});

		jPanel1.add(joggableCheckBox);

		variableCheckBox.setText(LanguagePack.getText("Variable"));
		// No listener is attached, so changes to this box never reach the node.
		jPanel1.add(variableCheckBox);

	}

	private void showAxesCheckBoxActionPerformed() {
		if (!updating) {
			geomPoseNodeContributed.setShowAxes(showAxesCheckBox.isSelected());
			// The flag is stored first and the choice is then applied to the visualization, so the
			// visualization shows the value just set.
			geomPoseNodeContributed.applyShowAxesChoice(programVisualizerToEdit);
		}

	}

	private void joggableCheckBoxItemStateChanged(ItemEvent evt) {
		if (!updating) {
			// A SELECTED state change gives true and a DESELECTED change gives false.
			geomPoseNodeContributed.setJoggableEnabled(evt.getStateChange() == ItemEvent.SELECTED);
		}
	}

}

/*
 * Serial number screen that offers every injected robot type and gives the robot type and control
 * box buttons a custom Metal toggle look. On entry, the type stored in the repository decides
 * which type buttons are enabled. The components are placed at fixed positions offset by X, and
 * there is no Euromap67 toggle.
 */
package com.ur.view.serialnumber;

import com.ur.polyscope.robot.configuration.robotidentification.ControlBoxType;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentificationProvider;
import com.ur.polyscope.robot.configuration.robotidentification.RobotTypeIdentifier;
import com.ur.swing.g5.G5LookAndFeel;

import gui.main.OnInitializeRobotSetup;

import java.awt.Dimension;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public class G5SerialNumberScreen extends SerialNumberScreen {

	@Inject
	G5SerialNumberScreen(OnInitializeRobotSetup onInitializeRobotSetup, RobotIdentificationProvider repository, Set<RobotTypeIdentifier> robotTypeIdentifiers) {
		super(onInitializeRobotSetup, repository, robotTypeIdentifiers);
	}

	@Override
	protected Dimension getRobotTypeButtonDimensions() {
		return new Dimension(73, 45);
	}

	@Override
	protected void makeControlBoxButton(JToggleButton button, ControlBoxType type) {
		super.makeControlBoxButton(button, type);
		// The UI is set after the superclass setup, so it replaces the button's previous look.
		button.setUI(new FancyToggleButtonUI());
	}

	@Override
	protected void makeRobotTypeButton(RobotTypeIdentifier type) {
		super.makeRobotTypeButton(type);
		// Restyles whatever button the superclass call left in robotTypeButton.
		robotTypeButton.setUI(new FancyToggleButtonUI());
	}

	@Override
	public void enter(Object originPanel) {
		super.enter(originPanel);
		
		boolean isTypeSpecified = repository.get().isRobotTypeSpecified();
		robotTypeId = repository.get().getRobotTypeId();

		for (Map.Entry<RobotTypeIdentifier, JToggleButton> entry : robotTypeButtonMappings.entrySet()) {
			RobotTypeIdentifier id = entry.getKey();
			JToggleButton button = entry.getValue();
			
			// With no type stored, all buttons are enabled. Once a type is stored, only the button
			// for robotTypeId stays enabled, so the choice is locked.
			if (!isTypeSpecified) {
				button.setEnabled(true);
			}
			else {
				button.setEnabled(id.equals(robotTypeId));
			}
		}
		
		update();
	}

	/**
	 * Metal toggle UI with its own selected and disabled-text colours. createUI follows the Swing
	 * factory convention and returns a new instance.
	 */
	private static class FancyToggleButtonUI extends MetalToggleButtonUI {
		public static ComponentUI createUI(JComponent b) {
			return new FancyToggleButtonUI();
		}

		@Override
		public void installDefaults(AbstractButton b) {
			super.installDefaults(b);
			// Set after super.installDefaults so these colours override the Metal defaults it
			// loads.
			selectColor = G5LookAndFeel.SELECTED_HEADER_BACKGROUND;
			disabledTextColor = G5LookAndFeel.BETWEEN_CARD_COLOR;
		}
	}
	
	@Override
	protected void addAllPanels(int X) {
		// Clears every child, then re-adds the components; the OK button goes at X + 410, on row
		// 550.
		removeAll();
		add(chooseRobotLabel,  new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 30, 300, -1));
		add(robotTypePanel,    new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 50, 375, 50));
		add(chooseControlBoxLabel,  new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 120, 300, -1));
		add(controlBoxTypePanel,    new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 140, 300, 50));
		add(serialTextLabel,   new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 220, 300, -1));
		add(serialField,       new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 250, 300, 39));
		add(backspaceButton,   new org.netbeans.lib.awtextra.AbsoluteConstraints(X-10+320, 250, 105, 39));
		add(numberButtonsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 300, 300, 220));
		add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(X+420-10, 550, 120, 45));
	}
}

/*
 * Serial number screen that offers only robot types allowed on G3 and adds a Euromap67 toggle that
 * switches that support on and off. Each time the screen is entered, it takes the robot type from
 * the repository and uses it to decide which type buttons are shown and enabled. The components
 * sit at fixed positions offset by a left margin X.
 */
package com.ur.view.serialnumber;

import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentificationProvider;
import com.ur.polyscope.robot.configuration.robotidentification.RobotTypeIdentifier;

import gui.main.OnInitializeRobotSetup;
import gui.tools.Euromap67Support;

import java.awt.Dimension;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.JToggleButton;

public class G3SerialNumberScreen extends SerialNumberScreen {

	private static final String EUROMAP67_MODULE_NOT_INSTALLED = "Euromap67 module not installed";

	private static final String EUROMAP67_MODULE_INSTALLED = "Euromap67 module installed";

	@Inject
	G3SerialNumberScreen(OnInitializeRobotSetup onInitializeRobotSetup,
							RobotIdentificationProvider repository,	Set<RobotTypeIdentifier> robotTypes)
	{
		super(onInitializeRobotSetup, repository, robotTypes);
	}

	@Override
	protected void makeRobotTypeButton(RobotTypeIdentifier id) {
		// Types not allowed on G3 get no button from this method at all.
		if (id.isAllowedOnG3())
			super.makeRobotTypeButton(id);
	}

	@Override
	protected Dimension getRobotTypeButtonDimensions() {
		return new Dimension(98, 45);
	}

	@Override
	public void enter(Object originPanel) {
		super.enter(originPanel);
		
		boolean isTypeSpecified = repository.get().isRobotTypeSpecified();
		// Read after super.enter so the loop below compares against the repository's current type.
		robotTypeId = repository.get().getRobotTypeId();
		
		for (Map.Entry<RobotTypeIdentifier, JToggleButton> entry : robotTypeButtonMappings.entrySet()) {
			RobotTypeIdentifier id = entry.getKey();
			JToggleButton button = entry.getValue();
			
			// Hides mapped buttons for types not allowed on G3; nothing here makes them visible
			// again.
			if (!id.isAllowedOnG3()) {
				button.setVisible(false);
			}
			// With no type stored, every button can be picked. Once a type is stored, only its own
			// button stays enabled. For example, if the stored type is B, then A and C are
			// disabled and B is enabled.
			if (!isTypeSpecified) {
				button.setEnabled(true);
			}
			else {
				button.setEnabled(id.equals(robotTypeId));
			}			
		}
		
		// Called only after all the enabled states are set.
		update();
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		
		// The text starts at "not installed", and the listener below changes it on each click.
		jToggleButtonEuromap67.setText(EUROMAP67_MODULE_NOT_INSTALLED);
		jToggleButtonEuromap67.setActionCommand("enableEuromap");
		jToggleButtonEuromap67.setPreferredSize(new Dimension(142, 45));
		jToggleButtonEuromap67.addActionListener(new java.awt.event.ActionListener(){
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt){
				// The selected state decides both the label and the call: selecting enables
				// Euromap67 support and deselecting disables it.
				if (jToggleButtonEuromap67.isSelected()){
					jToggleButtonEuromap67.setText(EUROMAP67_MODULE_INSTALLED);
					Euromap67Support.enableEuromap67();
				} else {
					jToggleButtonEuromap67.setText(EUROMAP67_MODULE_NOT_INSTALLED);
					Euromap67Support.disableEuromap67();
				}
			}
		});

	}	
	
	@Override
	protected void addAllPanels(int X) {
		// Clears every child first, so only the components listed below remain. With X = 20, the
		// backspace button lands at 330 and the OK button at 430.
		removeAll();
		add(chooseRobotLabel,  new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 30, 300, -1));
		add(robotTypePanel,    new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 50, 375, 50));
		add(chooseControlBoxLabel,  new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 120, 300, -1));
		add(controlBoxTypePanel,    new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 140, 300, 50));
		add(serialTextLabel,   new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 220, 300, -1));
		add(serialField,       new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 250, 300, 39));
		add(backspaceButton,   new org.netbeans.lib.awtextra.AbsoluteConstraints(X-10+320, 250, 105, 39));
		add(numberButtonsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 300, 300, 220));
		// Shares the y = 550 row with the OK button.
		add(jToggleButtonEuromap67, new org.netbeans.lib.awtextra.AbsoluteConstraints(X, 550, 300, -1));
		add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(X+420-10, 550, 120, 45));
	}
	
}

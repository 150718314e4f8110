/*
 * Reports whether the robot identification is specified, fetching a fresh RobotIdentification from
 * the injected provider on every call instead of keeping one instance.
 */
package com.ur.view.serialnumber;

import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentification;

import javax.inject.Inject;
import javax.inject.Provider;

public class RobotIdentificationSpecification {
	private Provider<RobotIdentification> robotIdentificationProvider;
	
	@Inject
	public RobotIdentificationSpecification(Provider<RobotIdentification> robotIdentificationProvider) {
		this.robotIdentificationProvider = robotIdentificationProvider;
	}

	public boolean isSpecified() {
		return robotIdentificationProvider.get().isSpecified();
	}

}

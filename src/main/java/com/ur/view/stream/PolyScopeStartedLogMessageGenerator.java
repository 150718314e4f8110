/*
 * Publishes a one-time text log message from the GUI source as a side effect of construction,
 * announcing the software version and robot identification.
 */
package com.ur.view.stream;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentification;
import com.ur.polyscope.version.VersionSite;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.errorcodes.MessageSource;

import javax.inject.Inject;
import javax.inject.Provider;

public class PolyScopeStartedLogMessageGenerator {

    @Inject
    public PolyScopeStartedLogMessageGenerator(Provider<RobotIdentification> robotIdentificationProvider,
                                               VersionSite versionSite) {
        RobotMessage robotMessage = new RobotMessage();

        // The text is the software version, a space, then the string form of the identification
        // taken once from the provider.
        robotMessage.message = versionSite.getUrSoftwareVersion() + " " + robotIdentificationProvider.get();
        robotMessage.type = RobotMessageType.TEXT;
        robotMessage.timestamp = -1;
        robotMessage.source = MessageSource.GUI;

        robotMessage.notifyAllSubscribers();
    }
}

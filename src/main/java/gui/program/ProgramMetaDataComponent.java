/*
 * Records which software version created a program, which version last saved it, and the robot
 * identification. The injected constructor fills in the running software version and the current
 * robot. The three-argument constructor rebuilds saved values and keeps defaults for missing
 * versions.
 */
package gui.program;

import com.ur.polyscope.program.ProgramComponent;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentification;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentificationProvider;
import com.ur.polyscope.version.Version;
import com.ur.polyscope.version.VersionSite;

import javax.inject.Inject;

public class ProgramMetaDataComponent implements ProgramComponent
{

    /**
     * Placeholder 1.0.0 versions stay in place whenever no version is supplied.
     */
    private Version programVersion = new Version("PolyScope", 1, 0, 0, "");
    private Version lastSavedInVersion = new Version("PolyScope", 1, 0, 0, "");
    private RobotIdentification serialNumberRobot;

    @Inject
    public ProgramMetaDataComponent(VersionSite versionSite, RobotIdentificationProvider robotIdentification)
    {
        this.programVersion = versionSite.getUrSoftwareVersion();
        this.serialNumberRobot = robotIdentification.get();
    }

    public ProgramMetaDataComponent(Version programVersion, Version lastSavedInVersion, RobotIdentification robotIdentification)
    {
        if (programVersion != null) {
            this.programVersion = programVersion;
        }
        if (lastSavedInVersion != null) {
            this.lastSavedInVersion = lastSavedInVersion;
        }

        // The field has no initializer, so a null argument leaves the identification null.
        this.serialNumberRobot = (robotIdentification == null ? serialNumberRobot : robotIdentification);
    }

    public Version getCreatedInVersion()
    {
        return this.programVersion;
    }

    public Version getLastSavedInVersion()
    {
        return this.lastSavedInVersion;
    }

    public void setLastSavedInVersion(Version lastSavedInVersion)
    {
        // A null version is ignored and the previous value stays. By contrast,
        // setRobotIdentification accepts null.
        if (lastSavedInVersion == null) {
            return;
        }
        this.lastSavedInVersion = lastSavedInVersion;
    }

    public RobotIdentification getRobotIdentification()
    {
        return serialNumberRobot;
    }

    public void setRobotIdentification(RobotIdentification robotIdentification)
    {
        this.serialNumberRobot = robotIdentification;
    }

    @Override
    public Class<? extends ProgramComponent> getType()
    {
        return ProgramMetaDataComponent.class;
    }
}

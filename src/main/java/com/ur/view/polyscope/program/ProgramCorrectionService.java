/*
 * Decides whether a program needs correcting and rewrites its waypoints.
 * isProgramCorrectionApplicable is the full check; applyProgramCorrection repeats only the
 * installation check. It then walks the whole program tree breadth first and asks the kinematics
 * controller for new joints for each waypoint whose teaching calibration differs from the current
 * one. Last, it stores the current calibration in the program's kinematic data. The current
 * calibration is read from the provider at each call.
 */
package com.ur.view.polyscope.program;

import com.ur.lang.EqualsUtil;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.KinematicsController;
import com.ur.move.Position;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentification;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentificationProvider;

import gui.installation.RobotInstallationLookupService;
import gui.program.ProgramRootNode;
import gui.program.calibration.KinematicDataComponent;
import gui.program.position.MeasuredPosition;
import gui.program.position.PositionNode;

import java.util.Enumeration;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.vecmath.Point3d;

/**
 * Corrects a program taught on this robot, with the loaded installation, before its arm
 * calibration changed: each waypoint taught with the old calibration gets the joints that reach
 * its tool pose with the robot's calibration now.
 */
public class ProgramCorrectionService {

    private final RobotInstallationLookupService installationLookupService;
    private final RobotIdentificationProvider robotIdentificationProvider;
    private final KinematicsController kinematicsController;
    private final Provider<KinematicsCalibration> calibrationProvider;

    @Inject
    public ProgramCorrectionService(RobotInstallationLookupService installationLookupService,
                                    RobotIdentificationProvider robotIdentificationProvider,
                                    KinematicsController kinematicsController,
                                    @Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe) {
        this.installationLookupService = installationLookupService;
        this.robotIdentificationProvider = robotIdentificationProvider;
        this.kinematicsController = kinematicsController;
        this.calibrationProvider = calibrationRecipe.lastProvider();
    }

    /**
     * True when the program's installation is the loaded one, the program was made on this robot,
     * and its valid kinematics differ from the robot's valid calibration.
     */
    public boolean isProgramCorrectionApplicable(String installationFileName, KinematicsCalibration programKinematics,
                                                 RobotIdentification robotIdentification) {
        KinematicsCalibration current = calibrationProvider.get();
        // The checks run in order and stop at the first false one. Both calibrations must be
        // non-null with valid checksums before their checksums are compared, so an invalid
        // calibration never leads to a correction.
        return isLoadedInstallation(installationFileName)
                && EqualsUtil.equals(robotIdentification, robotIdentificationProvider.get())
                && programKinematics != null && programKinematics.isValidChecksum()
                && current != null && current.isValidChecksum()
                && programKinematics.checksumChanged(current);
    }

    /**
     * Corrects the waypoints and records the robot's calibration as the program's. A waypoint
     * without a solution gets undefined joints.
     *
     * @return true if a waypoint was changed
     */
    public boolean applyProgramCorrection(String installationFileName, ProgramRootNode program) {
        if (program == null || !isLoadedInstallation(installationFileName)) {
            return false;
        }
        KinematicsCalibration current = calibrationProvider.get();
        KinematicDataComponent kinematicData = program.getComponent(KinematicDataComponent.class);
        boolean modified = false;
        Enumeration<?> e = program.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof PositionNode && isTaughtWithOtherCalibration((PositionNode) o, kinematicData.getKinematics(), current)) {
                PositionNode pn = (PositionNode) o;
                Point3d toolPosition = pn.getToolPosition();
                Point3d toolAxisAngle = pn.getToolAxisAngle();
                // The tool pose is kept as taught and only the joints are recomputed for it; the
                // node's current joints are passed to the inverse kinematics call along with the
                // pose.
                JointPositionVector jpv = kinematicsController.getInverseKinematics(new Pose6d(toolPosition, toolAxisAngle),
                        pn.getJointPositionVector());
                // A null result means no joint solution was found, so the node gets an empty joint
                // vector and still counts as modified.
                pn.setPosition(jpv == null ? new JointPositionVector() : jpv, toolPosition, toolAxisAngle);
                modified = true;
            }
        }
        // Written only after the loop because each node test above compares against the program's
        // stored kinematics; setting it first would make every position that is not measured look
        // current and skip its correction. It is written even when no waypoint changed.
        kinematicData.setKinematics(current);
        return modified;
    }

    /**
     * A measured position knows its calibration; any other defined position was taught with the
     * program's.
     */
    private static boolean isTaughtWithOtherCalibration(PositionNode node, KinematicsCalibration programKinematics,
                                                        KinematicsCalibration current) {
        Position position = node.getPositionReference();
        // A position with no joints or undefined joints has nothing to recompute, so it is never
        // corrected.
        if (position.getJointPositionVector() == null || position.getJointPositionVector().isUndefined()) {
            return false;
        }
        if (position instanceof MeasuredPosition) {
            KinematicsCalibration taught = ((MeasuredPosition) position).getCalibration();
            // A measured position with no calibration of its own is not corrected; it does not
            // fall back to the program's kinematics.
            return taught != null && taught.checksumChanged(current);
        }
        return programKinematics != null && programKinematics.checksumChanged(current);
    }

    private boolean isLoadedInstallation(String installationFileName) {
        Installation installation = installationLookupService.getInstallation();
        // Compares the given name with the file name in the loaded installation's persistence
        // metadata; with no installation loaded the answer is false.
        return installation != null
                && EqualsUtil.equals(installationFileName, installation.getMetaData(PersistanceMetaData.class).fileName());
    }
}

package com.ur.move.automove;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.KinematicsController;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;

/**
 * Decides whether the robot can be moved to a target automatically, and finds the joints for a
 * target pose near the robot's current joints.
 */
public class AutoMoveHelper {

    private final KinematicsController kinematicsController;
    private final ErrorDialogCreator errorDialogCreator;
    private final TextResource textResource;

    @Inject
    public AutoMoveHelper(KinematicsController kinematicsController, ErrorDialogCreator errorDialogCreator, TextResource textResource) {
        this.kinematicsController = kinematicsController;
        this.errorDialogCreator = errorDialogCreator;
        this.textResource = textResource;
    }

    /**
     * The joints that bring the tool to the pose, nearest the current joints; null when there are
     * none.
     */
    public JointPositionVector getTargetJoints(Pose6d targetPose) {
        return kinematicsController.getInverseKinematics(targetPose, RobotState.getLatestRobotState().jointPosition);
    }

    /**
     * True when the robot can reach the transform's pose; otherwise tells the user so.
     */
    public boolean isReadyToTransitionToAutoMove(Transform3D transform) {
        Pose6d targetPose = Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(transform);
        if (getTargetJoints(targetPose) != null) {
            return true;
        }
        errorDialogCreator.showErrorDialog(new ErrorMessage(textResource.positionNotReachable(), textResource.positionNotReachableExplanation()), null);
        return false;
    }
}

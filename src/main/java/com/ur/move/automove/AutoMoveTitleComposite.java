package com.ur.move.automove;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

/**
 * What the automatic move screen is entered with: the target, as a tool pose or as joints, and
 * the name of what is moved to, shown as the screen's title.
 */
public class AutoMoveTitleComposite {

    private final Pose6d targetPose;
    private final JointPositionVector targetJoints;
    private final String title;

    public AutoMoveTitleComposite(Pose6d targetPose, String title) {
        this.targetPose = targetPose;
        this.targetJoints = null;
        this.title = title;
    }

    public AutoMoveTitleComposite(JointPositionVector targetJoints, String title) {
        this.targetPose = null;
        this.targetJoints = targetJoints;
        this.title = title;
    }

    /**
     * Null when the target is given as joints.
     */
    public Pose6d getTargetPose() {
        return targetPose;
    }

    /**
     * Null when the target is given as a pose.
     */
    public JointPositionVector getTargetJoints() {
        return targetJoints;
    }

    public String getTitle() {
        return title;
    }
}

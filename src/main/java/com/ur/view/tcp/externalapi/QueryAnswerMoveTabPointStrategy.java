/*
 * Move-tab strategy chosen for ReturnValue data: setPosition writes the current tool pose,
 * adjusted with the TCP offset, into the Pose6d held by the ReturnValue, and entering hides target
 * positions and shows the OK/Cancel panel. It supplies no shadow joint position and no 3D
 * component.
 */
package com.ur.view.tcp.externalapi;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.JointPaintStrategy;
import com.ur.move.MoveTabPanel;
import com.ur.move.MoveTabPointStrategy;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.j3dcomponent.J3DComponent;

/**
 * Move tab strategy that stores the current tool pose into a ReturnValue holding a Pose6d.
 */
@Deprecated
public class QueryAnswerMoveTabPointStrategy implements MoveTabPointStrategy {

    @Override
    public boolean useStrategy(Object data) {
        return data instanceof ReturnValue;
    }

    @Override
    public void setPosition(Object data, RobotState robotState) {
        if (data instanceof ReturnValue) {
            ReturnValue returnValue = (ReturnValue) data;
            // Values that are not a Pose6d, including null, are left untouched.
            if (returnValue.getValue() instanceof Pose6d) {
                Pose6d pose6d = (Pose6d) returnValue.getValue();
                Pose6d currentPose6dvalue = new Pose6d(robotState.tool);
                // The held Pose6d is overwritten in place and then stored back, so any holder of
                // that same object sees the new pose.
                pose6d.set(Pose6dTransformUtils.getPoseWithModifiedOffset(currentPose6dvalue, robotState.tcpOffset, new Pose6d()));
                returnValue.setValue(pose6d);
            }
        }
    }

    @Override
    public JointPositionVector getShadowJPV(Object data) {
        return null;
    }

    @Override
    public void onEnter(Object data, JointPaintStrategy drawJointsStrategy, MoveTabPanel moveTabPanel) {
        drawJointsStrategy.hideTargetPositions();
        moveTabPanel.showOkCancelPanel();
    }

    @Override
    public void onExit() {
    }

    @Override
    public boolean hasVisualComponent() {
        return false;
    }

    @Override
    public J3DComponent getComponent() {
        return null;
    }
}

package gui.program.position;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.JointPaintStrategy;
import com.ur.move.MoveTabPanel;
import com.ur.move.MoveTabPointStrategy;
import com.ur.polyscope.visualizer.j3dcomponent.J3DComponent;

import javax.vecmath.Point3d;

/**
 * Move screen strategy for waypoints: shows where a defined waypoint takes the robot, and on OK
 * teaches the robot's current joints and tool pose to the waypoint.
 */
public class PositionNodeMoveTabStrategy implements MoveTabPointStrategy {

    @Override
    public boolean useStrategy(Object data) {
        return data instanceof PositionNode;
    }

    @Override
    public void setPosition(Object data, RobotState robotState) {
        PositionNode positionNode = (PositionNode) data;
        positionNode.setPosition(robotState.jointPosition.clone(), new Point3d(robotState.tool.getPos()), new Point3d(robotState.tool.getRot()));
    }

    /**
     * The joints the waypoint takes the robot to; null while it is undefined.
     */
    @Override
    public JointPositionVector getShadowJPV(Object data) {
        PositionNode positionNode = (PositionNode) data;
        return positionNode.getPositionReference().isUndefined() ? null : positionNode.getActualJointPositionVector();
    }

    @Override
    public void onEnter(Object data, JointPaintStrategy jointPaintStrategy, MoveTabPanel moveTabPanel) {
        JointPositionVector target = getShadowJPV(data);
        if (target == null) {
            jointPaintStrategy.hideTargetPositions();
        } else {
            jointPaintStrategy.showTargetPositions(target);
        }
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

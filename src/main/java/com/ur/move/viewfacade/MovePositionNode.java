package com.ur.move.viewfacade;

import com.ur.monitor.model.JointPositionVector;
import com.ur.move.Position;
import com.ur.polyscope.program.nodes.move.PositionNodeType;

/**
 * A position node as the move screen and the 3D view see it: what kind of position it has, where
 * the robot will actually go, and setting it to a taught position.
 */
public interface MovePositionNode {

    PositionNodeType getPositionNodeType();

    /**
     * The joints the robot will actually go to, with the TCP and feature in use.
     */
    JointPositionVector getActualJointPositionVector();

    void setPosition(Position position);
}

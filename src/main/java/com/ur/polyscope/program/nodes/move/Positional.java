package com.ur.polyscope.program.nodes.move;

import com.ur.monitor.model.JointPositionVector;

/**
 * A program node that moves the arm to a joint position of its own.
 */
public interface Positional {

    /**
     * The joint angles the node moves to.
     */
    JointPositionVector getActualJointPositionVector();

    PositionNodeType getPositionNodeType();
}

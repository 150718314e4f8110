package com.ur.polyscope.program.nodes.move;

/**
 * What a move keeps fixed for its waypoints: the tool pose, or the taught joint angles.
 */
public enum PositionType {
    POSE, JOINT_ANGLES
}

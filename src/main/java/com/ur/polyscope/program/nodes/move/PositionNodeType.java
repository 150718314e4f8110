package com.ur.polyscope.program.nodes.move;

/**
 * How a waypoint gets its position: fixed, relative to another point, from a variable, or not
 * yet set.
 */
public enum PositionNodeType {
    FIXED, RELATIVE, VARIABLE, UNDEFINED
}

package com.ur.polyscope.program.nodes.waypoint;

/**
 * A waypoint node as the program's node providers hand it out.
 */
public interface WaypointNode {

    void setName(String name);
}

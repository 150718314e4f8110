package com.ur.polyscope.program.nodes.waypoint;

/**
 * Makes a new waypoint node for each call.
 */
public interface WaypointNodeProvider {

    WaypointNode get();
}

/*
 * Stand-in for the 3D renderer: the program's computed motions as the renderer sees them.
 */
package com.ur.polyscope.visualizer.viewfacade;

import gui.program.Motion;

import java.util.Set;

/**
 * The motions and blends computed for a program, which the 3D view draws as paths.
 */
public interface VisualizerMotionData {

    /**
     * The motions to the waypoints of the move node, each with the points of its path.
     */
    Set<Motion> getMotions(IMotionDefiningNode motionDefiningNode);
}

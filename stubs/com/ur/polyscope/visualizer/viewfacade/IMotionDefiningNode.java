/*
 * Stand-in for the 3D renderer: a move node as the renderer sees it.
 */
package com.ur.polyscope.visualizer.viewfacade;

/**
 * A program node that defines the motions to the waypoints below it; the 3D view asks the motion
 * data for its motions to draw their paths.
 */
public interface IMotionDefiningNode {
}

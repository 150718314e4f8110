/*
 * Stand-in for the 3D renderer: a waypoint as the renderer sees it.
 */
package com.ur.polyscope.visualizer.viewfacade;

/**
 * A program position node that the 3D view draws.
 */
public interface VisualizerPositionNode {
}

/*
 * Stand-in for the 3D renderer: the program root as the renderer sees it.
 */
package com.ur.polyscope.visualizer.viewfacade;

/**
 * The root of the program whose waypoints the 3D view shows.
 */
public interface VisualizerProgramRootNode {
}

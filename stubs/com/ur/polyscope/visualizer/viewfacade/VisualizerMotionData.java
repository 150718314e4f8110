/*
 * Stand-in for the 3D renderer: the program's computed motions as the renderer sees them.
 */
package com.ur.polyscope.visualizer.viewfacade;

/**
 * The motions and blends computed for a program, which the 3D view draws as paths.
 */
public interface VisualizerMotionData {
}

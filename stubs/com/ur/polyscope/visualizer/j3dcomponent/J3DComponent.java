/*
 * Stand-in for the 3D renderer: a component drawn on top of a 3D view.
 */
package com.ur.polyscope.visualizer.j3dcomponent;

/**
 * A component drawn on top of a 3D view, such as a button or a zoom control.
 */
public interface J3DComponent {
}

package com.ur.move.viewfacade;

/**
 * The camera feature that the 3D view is seen from.
 */
public interface MoveCameraView {
}

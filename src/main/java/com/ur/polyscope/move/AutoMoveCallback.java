package com.ur.polyscope.move;

/**
 * Told when a requested automatic move is done: the robot is at the target.
 */
public interface AutoMoveCallback {

    void onComplete();
}

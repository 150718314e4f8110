package com.ur.move.automove;

import com.ur.polyscope.move.AutoMoveCallback;

/**
 * What happens when an automatic move is asked for while the robot is already at the target: it
 * tells the user the message and then completes the move request.
 */
public interface AlreadyAtPositionCallback {

    void call(String message, AutoMoveCallback autoMoveCallback);
}

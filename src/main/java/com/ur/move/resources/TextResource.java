package com.ur.move.resources;

/**
 * The texts of the Move and automatic move screens.
 */
public interface TextResource {

    String Message();

    String Move();

    String OK();

    String Cancel();

    String toolPosition();

    String jointPositions();

    String moveRobotTo();

    String autoMove();

    String robotIsAtPosition();

    String alreadyAtPosition();

    String positionNotReachable();

    String positionNotReachableExplanation();
}

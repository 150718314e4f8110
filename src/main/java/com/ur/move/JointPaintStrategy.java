package com.ur.move;

import com.ur.monitor.model.JointPositionVector;

/**
 * How the Move screen shows joint targets next to the robot's current joints.
 */
public interface JointPaintStrategy {

    void showTargetPositions(JointPositionVector target);

    void hideTargetPositions();
}

package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.j3dcomponent.J3DComponent;

/**
 * What the Move screen does for one kind of object it is entered with: which objects it takes,
 * how the screen looks on entry, and how the robot's current pose is handed to the object on OK.
 */
public interface MoveTabPointStrategy {

    boolean useStrategy(Object data);

    /**
     * Hands the robot's pose in the given state to the object.
     */
    void setPosition(Object data, RobotState robotState);

    /**
     * The joints to show as the object's current target; null for none.
     */
    JointPositionVector getShadowJPV(Object data);

    void onEnter(Object data, JointPaintStrategy jointPaintStrategy, MoveTabPanel moveTabPanel);

    void onExit();

    boolean hasVisualComponent();

    /**
     * The 3D part shown with the robot; null when hasVisualComponent is false.
     */
    J3DComponent getComponent();
}

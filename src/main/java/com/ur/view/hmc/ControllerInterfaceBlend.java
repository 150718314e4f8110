package com.ur.view.hmc;

/**
 * A blend at a waypoint between the move into it and the move out of it. The radius is the blend
 * node's blend radius.
 */
public interface ControllerInterfaceBlend {

  ControllerInterfacePositionNode getPreviousNode();

  ControllerInterfacePositionNode getBlendNode();

  ControllerInterfacePositionNode getNextNode();
}

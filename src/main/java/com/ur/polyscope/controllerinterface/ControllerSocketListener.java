package com.ur.polyscope.controllerinterface;

/**
 * Told when the connection to the controller is made or lost, through EventNotificationService.
 */
public interface ControllerSocketListener {

  void socketEvent(boolean connected);
}

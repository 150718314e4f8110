package com.ur.polyscope.initializerobot;

import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.view.robot.PowerUpRobot;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Brings the robot to running: powers it on, waits till it is ready, then releases the brakes.
 */
public class RobotInitializationService {

  private final Provider<PowerUpRobot> powerUpRobot;
  private final ControllerInterface controllerInterface;

  @Inject
  RobotInitializationService(Provider<PowerUpRobot> powerUpRobot, ControllerInterface controllerInterface) {
    this.powerUpRobot = powerUpRobot;
    this.controllerInterface = controllerInterface;
  }

  /**
   * Starts the initialization on a thread of its own and returns at once.
   */
  public void initializeRobot() {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        if (powerUpRobot.get().sendPowerOnAndWaitTillRobotIsReady()) {
          controllerInterface.runScript("brake release");
        }
      }
    }, "Initialize-Robot");
    thread.setDaemon(true);
    thread.start();
  }
}

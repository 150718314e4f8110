/*
 * Switches the robot arm on and blocks until it reports a usable mode, reading arm and robot-mode
 * state through providers built from recipes. sendPowerOnAndWaitTillRobotIsReady returns true at
 * once if the arm already has power. Otherwise it hands the PowerOn check to Waiting.until with a
 * 25-second timeout and a 100 ms delay. It logs the last robot and safety modes when that wait
 * reports false.
 */
package com.ur.view.robot;

import com.ur.lang.EqualsUtil;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.RobotMode;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.util.Waiting;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.SafetyMode;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

public class PowerUpRobot {
    /**
     * 25 seconds becomes 25000 milliseconds, matching the MILLISECONDS unit passed to
     * Waiting.until.
     */
    private static final int POWER_UP_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(25);
    private static final int DELAY_BETWEEN_COMMANDS = 100;
    private final Provider<Arm> armProvider;
    private final Provider<RobotMode> robotModeProvider;
    private ControllerInterface controllerInterface;

    @Inject
    private PowerUpRobot(@Source(Arm.class) Recipe<Arm> armRecipe,
                         @Source(RobotMode.class) Recipe<RobotMode> rmRecipe,
                         ControllerInterface controllerInterface) {
        this.armProvider = armRecipe.lastProvider();
        this.robotModeProvider = rmRecipe.lastProvider();
        this.controllerInterface = controllerInterface;
    }

    public boolean sendPowerOnAndWaitTillRobotIsReady() {
        if (armProvider.get().isPowerOn()) return true;
        boolean poweredOn = Waiting.until(new PowerOn(), POWER_UP_TIMEOUT, DELAY_BETWEEN_COMMANDS, TimeUnit.MILLISECONDS);
        if (false == poweredOn) Log.error(String.format("Robot power up timed out. Robot mode=%s Safety mode=%s", robotModeProvider.get().getRobotMode(), robotModeProvider.get().getSafetyMode()));
        return poweredOn;
    }

    private class PowerOn implements Waiting.ItHappens {
        @Override public boolean itHappened() {
            com.ur.view.constants.dev.RobotMode robotMode = robotModeProvider.get().getRobotMode();
            SafetyMode safetyMode = robotModeProvider.get().getSafetyMode();
            // The power on script is sent again on every check that still sees POWER_OFF, not only
            // once.
            if (EqualsUtil.equals(robotMode, com.ur.view.constants.dev.RobotMode.POWER_OFF)) controllerInterface.runScript("power on");
            // Counts as done when the mode is IDLE or RUNNING, or when the safety mode is anything
            // other than NORMAL or REDUCED. A safety fault therefore also ends the wait with true.
            return
                EqualsUtil.equalsOneOf(robotMode, com.ur.view.constants.dev.RobotMode.IDLE, com.ur.view.constants.dev.RobotMode.RUNNING) ||
                         !EqualsUtil.equalsOneOf(safetyMode, SafetyMode.NORMAL, SafetyMode.REDUCED)
            ;
        }
    }
}

package com.ur.view.polyscope.persistence.installation.smoothtransition;

import com.ur.polyscope.controllerinterface.ControllerInterface;

import java.util.Locale;

/**
 * Tells the controller the installation's transition hardness, as the line
 * "smooth transition hard" or "smooth transition soft".
 */
public class SmoothTransitionSendToController {

    static final String COMMAND = "smooth transition ";

    private final ControllerInterface controllerInterface;

    public SmoothTransitionSendToController(ControllerInterface controllerInterface) {
        this.controllerInterface = controllerInterface;
    }

    /**
     * Returns false when the controller can't be reached.
     */
    public boolean setSmoothTransition(SmoothTransitionSettings settings) {
        return controllerInterface.runScript(COMMAND + settings.getTransitionHardness().name().toLowerCase(Locale.ENGLISH) + "\n");
    }
}

package com.ur.view.polyscope.persistence.installation.smoothtransition;

import com.ur.polyscope.installation.InstallationComponent;

/**
 * The installation's choice of how the robot changes speed between safety modes: a hard or a soft
 * transition.
 */
public class SmoothTransitionSettings implements InstallationComponent {

    public enum TransitionHardness {
        HARD, SOFT
    }

    static final TransitionHardness DEFAULT_HARDNESS = TransitionHardness.HARD;

    private TransitionHardness transitionHardness = DEFAULT_HARDNESS;

    public TransitionHardness getTransitionHardness() {
        return transitionHardness;
    }

    /**
     * The screens that call this tell the installation's listeners themselves.
     */
    public void setTransitionHardness(TransitionHardness transitionHardness) {
        this.transitionHardness = transitionHardness;
    }

    @Override
    public Class<?> getType() {
        return SmoothTransitionSettings.class;
    }
}

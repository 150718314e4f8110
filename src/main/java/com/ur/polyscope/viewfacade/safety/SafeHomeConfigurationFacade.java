package com.ur.polyscope.viewfacade.safety;

import com.ur.monitor.model.JointPositionVector;

/**
 * What the safety configuration says about safe home. This program keeps no safety configuration,
 * so safe home is never enabled there, no safety outputs signal it, and no position is synced to it.
 */
public class SafeHomeConfigurationFacade {

    public boolean isSafeHomeEnabled() {
        return false;
    }

    /**
     * True when the position is the safe home position of the safety configuration.
     */
    public boolean isSafeHomeSyncedToHome(JointPositionVector position) {
        return false;
    }

    /**
     * The safety outputs that signal the arm is at safe home.
     */
    public int[] getSafeHomeOutputs() {
        return new int[0];
    }

    public boolean isSafeHomeAssignedToOutputs() {
        return getSafeHomeOutputs().length > 0;
    }
}

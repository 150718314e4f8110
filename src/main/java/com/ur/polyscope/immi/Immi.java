package com.ur.polyscope.immi;

import com.ur.polyscope.installation.InstallationComponent;

/**
 * The installation's injection moulding machine interface (Euromap 67): whether it is enabled.
 */
public class Immi implements InstallationComponent {

    private final boolean enabled;

    public Immi(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Class<?> getType() {
        return Immi.class;
    }
}

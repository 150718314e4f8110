/*
 * Holds an installation's safe home settings: an enabled flag and a joint position, which start
 * from the class defaults and change only through the two setters marked as installation changes.
 */
package com.ur.view.polyscope.persistence.installation.safehome;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.installation.InstallationChangedEvent;
import com.ur.polyscope.installation.InstallationComponent;

public class SafeHomeSettings implements InstallationComponent {

    final static String DEFAULT_NAME = "Safe Home";
    final static boolean DEFAULT_ENABLED = true;
    /**
     * Six joint values: the second and fourth are -π/2 and the rest are zero.
     */
    final static double[] DEFAULT_POSITION = {0, -Math.PI / 2, 0, -Math.PI / 2, 0, 0};

    private boolean enabled = DEFAULT_ENABLED;
    private JointPositionVector position = new JointPositionVector(DEFAULT_POSITION);

    public boolean isEnabled() {
        return enabled;
    }

    @InstallationChangedEvent
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public JointPositionVector getPosition() {
        return position;
    }

    @InstallationChangedEvent
    public void setPosition(JointPositionVector position) {
        this.position = position;
    }

    @Override
    public Class<?> getType() {
        // Returns this exact class literal, so a subclass would still report SafeHomeSettings.
        return SafeHomeSettings.class;
    }
}

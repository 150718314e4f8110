package com.ur.view.polyscope.persistence.installation.smoothtransition;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.swing.CardPanel;
import com.ur.swing.ViewContext;
import com.ur.util.event.EventNotificationService;

import gui.installation.RobotInstallationLookupService;

/**
 * A setup screen that shows one component of the current installation: it shows the component
 * each time it is entered, and again when another installation is loaded while it is shown.
 */
public abstract class InstallationComponentCardPanel<T extends InstallationComponent> extends CardPanel {

    private final RobotInstallationLookupService lookupService;
    private final Class<T> componentClass;

    protected InstallationComponentCardPanel(RobotInstallationLookupService lookupService, ViewContext viewContext, Class<T> componentClass) {
        this.lookupService = lookupService;
        this.componentClass = componentClass;
    }

    @Override
    public void enter(Object entryObject) {
        updateCard(getInstallationComponent());
        EventNotificationService.register(this, InstallationStateListener.class, new InstallationStateListener.Template() {
            @Override
            public void installationLoaded(Installation installation) {
                updateCard(getInstallationComponent());
            }
        });
        super.enter(entryObject);
    }

    @Override
    public Object exit() {
        EventNotificationService.unregister(this, InstallationStateListener.class);
        return super.exit();
    }

    /**
     * The component of the installation current now.
     */
    protected T getInstallationComponent() {
        return lookupService.getComponent(componentClass);
    }

    /**
     * Shows the component.
     */
    protected abstract void updateCard(T component);
}

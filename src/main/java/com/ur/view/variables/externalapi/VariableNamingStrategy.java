/*
 * Decides which names installation variables may take and keeps the naming service's registrations
 * of installation variables in step with change events. An installation-variable listener
 * deregisters a removed variable; for an added one it first drops any registered installation
 * variable of the same name and then registers the new one. A property listener passes name
 * changes on to the naming service. Both listeners are registered with this object as owner when
 * it is constructed.
 */
package com.ur.view.variables.externalapi;

import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.naming.NamingStrategy;
import com.ur.util.event.EventNotificationService;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The naming rule of installation variables: a valid, unreserved name no other entity holds. It
 * keeps their names taken in the naming service as they are added, renamed and removed, so that
 * program names can't take them.
 */
@Singleton
public class VariableNamingStrategy implements NamingStrategy {

    private final NamingService namingService;

    @Inject
    public VariableNamingStrategy(final NamingService namingService) {
        this.namingService = namingService;
        EventNotificationService.register(this, InstallationVariables.InstallationVariablesListener.class,
                new InstallationVariables.InstallationVariablesListener() {
                    @Override
                    public void variableChange(InstallationVariable source, Action event) {
                        if (event == Action.Removed) {
                            namingService.deregisterNamedEntity(source);
                        } else {
                            // For Added only same-named installation variables are dropped before
                            // the new one is registered, so a name holds one of them; for any
                            // action other than Added or Removed the name is null, which drops
                            // every registered installation variable and registers none again.
                            deregisterInstallationVariables(event == Action.Added ? source.getName() : null);
                            if (event == Action.Added) {
                                namingService.registerNamedEntity(source);
                            }
                        }
                    }
                });
        EventNotificationService.register(this, PropertyChangeListener.class, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only "name" changes of installation variables are forwarded, and the old and new
                // values are cast to String, so such events must carry strings.
                if (evt.getSource() instanceof InstallationVariable && "name".equals(evt.getPropertyName())) {
                    namingService.updateName((InstallationVariable) evt.getSource(), (String) evt.getOldValue(), (String) evt.getNewValue());
                }
            }
        });
    }

    @Override
    public boolean appliesTo(Class<? extends NamedEntity> entityClass) {
        // Covers InstallationVariable and every subclass of it.
        return InstallationVariable.class.isAssignableFrom(entityClass);
    }

    @Override
    public boolean isNameValid(String name) {
        // All three checks must pass: the name is valid for installation variables, it is not
        // reserved, and the naming service reports it unused for them.
        return namingService.isNameValid(InstallationVariable.class, name) && !namingService.isReservedName(name)
                && !namingService.isNameUsed(InstallationVariable.class, name);
    }

    /**
     * Lets go of the installation variables the naming service holds: those with the name, or all
     * when the name is null.
     */
    private void deregisterInstallationVariables(String name) {
        for (NamedEntity each : namingService.getAllEntities().getFilteredCollection()) {
            // A null name matches every installation variable; entities of other kinds are never
            // touched.
            if (each instanceof InstallationVariable && (name == null || name.equals(each.getName()))) {
                namingService.deregisterNamedEntity(each);
            }
        }
    }
}

/*
 * Supplies the variables of the current installation as named entities and reserves the name
 * "i_var".
 */
package com.ur.view.variables;

import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntitySource;
import com.ur.view.variables.domain.InstallationVariables;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

public class InstallationVariableNamedEntitySource implements NamedEntitySource {

    private final RobotInstallationSite site;

    @Inject
    public InstallationVariableNamedEntitySource(RobotInstallationSite site) {
        this.site = site;
    }

    @Override
    public Collection<? extends NamedEntity> getNamedEntities() {
        // The component is looked up on every call, so the result follows whichever installation
        // the site currently holds.
        InstallationVariables vars = (InstallationVariables) site.getInstallation().getComponent(InstallationVariables.class);
        return vars.getInstallationVariables();
    }

    @Override
    public Collection<? extends String> reservedNames() {
        return Collections.singleton("i_var");
    }
}

/*
 * Turns installation variables into name-keyed InstallationVariableReferences and keeps those
 * references informed of variable changes. Each reference is created with the injected
 * NamingService, and the key for a variable is its current name. The constructor registers an
 * InstallationVariables listener, so from creation onward every change to a non-null variable is
 * passed to referenceChange with the reference found for that variable.
 */
package com.ur.view.variables;

import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.reference.ReferenceHandlingStrategyImpl;
import com.ur.util.event.EventNotificationService;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;

import javax.inject.Inject;

/**
 * Handles the translation of keys to InstallationVariableReferences
 *
 * This class is a ReferenceHandlingStrategyImpl implementation so that it is able to provide InstallationVariableReferences
 * from the underlying Installation's Variables.
 */
public class InstallationVariableReferenceHandlingStrategy extends ReferenceHandlingStrategyImpl<String, InstallationVariable, InstallationVariableReference> {

    private final NamingService namingService;

    /**
     * Dependency injected Constructor
     */
    @Inject
    public InstallationVariableReferenceHandlingStrategy( NamingService namingService ) {
        // Kept so that every reference built by createReference resolves its name through the same
        // naming service.
        this.namingService = namingService;

        EventNotificationService.register( this, InstallationVariables.InstallationVariablesListener.class, new InstallationVariableOwnerUpdater() );
    }

    @Override
    protected InstallationVariableReference createReference( String key ) {
        return new InstallationVariableReference( key, namingService );
    }

    @Override
    protected String getKeyFor( InstallationVariable target ) {
        // The key is read at call time, so a renamed variable maps to a different key than before.
        return target.getName();
    }

    private class InstallationVariableOwnerUpdater implements InstallationVariables.InstallationVariablesListener {

        @Override
        public void variableChange( InstallationVariable source, Action actionPerformed ) {
            // Null sources are skipped, so getReferenceTo is never asked for a reference to null.
            if ( source != null ) {
                referenceChange( getReferenceTo( source ) );
            }
        }
    }
}

package com.ur.view.variables;

import com.ur.lang.EqualsUtil;
import com.ur.lang.NamingUtils;
import com.ur.polyscope.scriptconverter.ScriptConverter;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.reference.NameReference;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.Variable;

import javax.inject.Inject;

/**
 * An InstallationVariableReference is not an actual InstallationVariable -- instead it is a reference that allows for an
 * InstallationVariable to be referenced by a certain name.
 */
@ReferenceToInstallation
public class InstallationVariableReference
      extends NameReference<InstallationVariable>
      implements Variable {

    private final NamingService namingService;


    @Inject
    public InstallationVariableReference( String name, NamingService namingService ) {
        super( name );
        this.namingService = namingService;
    }

    @Override
    public InstallationVariable dereference() {
        // Exact match is tried first because the fallback below renames the variable it finds, so
        // it must run only when no variable already has this exact name.
        InstallationVariable result = findVariableByExactMatchOfName();

        //If we cannot find a variable with the name, then we lookup variables with number sequence removed off end
        if ( result == null ) {
            result = findSimilarlyNamedInstallationVariable();
        }

        return result;
    }

    /**
     * Returns the last InstallationVariable among the entities with the key as name; entities of
     * other types with that name are skipped. Returns null if none match.
     */
    private InstallationVariable findVariableByExactMatchOfName() {
        InstallationVariable result = null;

        Iterable<NamedEntity> entities = namingService.getEntitiesWithName( getKey() );
        for ( NamedEntity each : entities ) {
            if ( each instanceof InstallationVariable ) {
                result = (InstallationVariable)each;
            }
        }

        return result;
    }

    /**
     * Takes the first installation variable whose name, once its trailing number sequence is
     * stripped, equals the key. It renames that variable to the key, so later lookups take the
     * exact-match path. Any call that dereferences (isUndefined, sameAs, isNumber, setName) can
     * therefore rename a variable.
     */
    private InstallationVariable findSimilarlyNamedInstallationVariable() {
        InstallationVariable result = null;

        NamedEntityCollection allEntities = namingService.getAllEntities();
        NamedEntityCollection filterByType = allEntities.filterByType( InstallationVariable.class );
        for ( NamedEntity each : filterByType.getFilteredCollection() ) {
            String nameWithoutNumberSequence = NamingUtils.stripNumbersOffEndOfName( each.getName() );

            //Check to see if we have a variable which uses the name of the reference with the number sequence removed
            //off the end
            boolean namesAreEqual = nameWithoutNumberSequence.equals( getKey() );
            if ( namesAreEqual ) {
                result = (InstallationVariable)each;

                //Set the unique name on the Variable to remove the number sequence off the end (it is presumed
                //that the name does not already exist).
                namingService.setNameOfEntity( result, getKey() );
                break;
            }
        }

        return result;
    }

    @Override
    public String getName() {
        return getKey();
    }

    @Override
    public void setName( String newName ) {
        // The new name goes to the referenced variable. With no target this does nothing, and
        // getName still returns the reference key.
        InstallationVariable installationVariable = dereference();
        if ( installationVariable != null ) {
            installationVariable.setName( newName );
        }
    }

    @Override
    public boolean sameAs( NamedEntity entityToCompareTo ) {
        if ( this == entityToCompareTo ) {
            return true;
        }

        //Checks if the name has changed (if name has changed, it is not the same)
        if ( !EqualsUtil.equals( getName(), entityToCompareTo.getName() ) ) {
            return false;
        }

        /**
         * The holy grail of sameAs is the following:
         *
         * 1. InstallationVariables are NOT same as Containers with the same name
         * 2. If InstallationVariable sameAs references another InstallationVariable, then that is the same as them being
         * equal -- we are referring to the same InstallationVariable underlying instance, and nothing else.
         *
         * For every InstallationVariableReference, we have two pieces of equivalence information -- the name of the
         * reference (always accessible) and the potentially undefined InstallationVariable it points to.
         */
        if ( entityToCompareTo instanceof InstallationVariable ) {
            return EqualsUtil.equals( dereference(), entityToCompareTo );
        }
        else if ( entityToCompareTo instanceof InstallationVariableReference ) {
            // Two references are the same only when both resolve to the same variable; their names
            // were already found equal above.
            return EqualsUtil.equals( dereference(), ( (InstallationVariableReference)entityToCompareTo ).dereference() );
        }

        return false;
    }

    @Override
    public String getScriptName() {
        return ScriptConverter.toScriptCode( getName(), false );
    }

    @Override
    public boolean prefersPersistentValue() {
        // Always true, since setPrefersPersistentValue ignores changes.
        return true;
    }

    @Override
    public void setPrefersPersistentValue( boolean persistencePreference ) {
        // We are a fixed value variable holder, no change allowed
    }

    @Override
    public boolean hasExpression() {
        // A reference has no expression of its own, so this is always false and getExpression
        // always returns null.
        return false;
    }

    @Override
    public Expression getExpression() {
        return null;
    }

    @Override
    public boolean isUndefined() {
        // Undefined when the name resolves to no installation variable, even after the
        // stripped-number fallback.
        if ( dereference() == null ) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    public boolean isPoseOrJointVector() {
        InstallationVariable installationVariable = dereference();
        if ( installationVariable != null && ( installationVariable.isPose() || installationVariable.isJointVector() ) ) {
            return true;
        }
        return false;
    }

    public boolean isNumber() {
        InstallationVariable installationVariable = dereference();
        if ( installationVariable != null && installationVariable.isNumber() ) {
            return true;
        }
        return false;
    }

    public String getDisplayName() {
        return getName();
    }

    /**
     * The inverse of isUndefined, so it dereferences and may rename a variable in the same way.
     */
    public boolean isRegistered() {
        return !isUndefined();
    }
}

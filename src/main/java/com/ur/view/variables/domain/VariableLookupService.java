package com.ur.view.variables.domain;

import com.ur.polyscope.scriptwriter.ScriptGenerator;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.Optional;
import com.ur.util.Predicate;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.core.VariableSet;

import java.util.Collection;

/**
 * This is the primary lookup for finding variables availible to the program. This processes both program and installation variables. As well as
 * Waypoints and GeomFeatures.
 *
 */
public interface VariableLookupService {

    /**
     * Very specific use. More than likely, no new uses of this should be necessary.
     *
     * @return all program and installation variables
     */
    @Deprecated
    VariableSet getAllProgramAndInstallationVariables();

    /**
     * Returns a single Variable. Use getVariablesByName when several entities can share a name.
     */
    @Deprecated
    Variable variableByName(String name);

    /**
     * Looks up features only, not variables.
     */
    GeomFeature featureByName(String name);

    Collection<String> getFeatureNames();

    // This method for fine grained clients who understand the nuances of the underlying data structures
    Collection<NamedEntity> getAllGeomFeaturesByName(String name);

    /**
     * Covers program variables, installation variables, waypoints and features.
     */
    Collection<NamedEntity> getAllNamedEntities();

    /**
     * Returns a collection because program and installation variables may share a name.
     */
    Collection<NamedEntity> getVariablesByName(String name);

    // This method for fine grained clients who understand the nuances of the underlying data structures
    Collection<NamedEntity> getVariablesByNameAndType(String name, Class<? extends Variable> type);

    // This method for fine grained clients who understand the nuances of the underlying data structures
    Collection<NamedEntity> getVariablesByType(Class<? extends Variable> type);

    // This method for fine grained clients who understand the nuances of the underlying data structures
    Collection<NamedEntity> getVariablesByPredicate(Predicate<Variable> predicate);

    /**
     * Restricted to installation variables with the given name.
     */
    Collection<NamedEntity> getInstallationVariablesByName(String name);

    /**
     * Give a named entity, if it is a Variable, get a reference to it.
     *
     * @param namedEntity
     * @return the variable, if the named entity is one
     */
    Optional<Variable> getVariableFromNamedEntity(NamedEntity namedEntity);

    /**
     * Add preamble for all available program variables of a given class.
     *
     * @param writer
     *            the writer to append the preamble
     * @param generator
     *            used to filter program variables by their program state (is their scope active right now)
     * @param variableClass
     *            filter the program variable list by their class
     * @param includeInstallationVariables
     *            whether to include installation variables
     * @return the original writer (for chaining)
     */
    ScriptWriter generatePreambleScript(ScriptWriter writer, ScriptGenerator generator, Class<?> variableClass,
            boolean includeInstallationVariables, boolean includeGlobalVariables);

    /**
     * Add preamble for all available program variables. {variable name} = {variable value}
     *
     * @param writer
     *            the writer to append the preamble
     * @param generator
     *            used to filter program variables by their program state (is their scope active right now)
     * @return the original writer (for chaining)
     */
    ScriptWriter generatePreambleScript(ScriptWriter writer, ScriptGenerator generator, Predicate<Variable> variablePredicate,
            boolean includeInstallationVariables, boolean includeGlobalVariables);
}

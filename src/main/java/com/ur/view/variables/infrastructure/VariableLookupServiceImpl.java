/*
 * Answers variable and feature lookups by merging three sources: the entities registered with the
 * naming service, the installation variables of the installation under way, and that
 * installation's geometric features. getAllProgramAndInstallationVariables builds the combined set
 * that every getVariablesBy query filters, while getAllNamedEntities and
 * getInstallationVariablesByName merge the raw entities, dropping repeats by identity.
 * generatePreambleScript writes script declarations for installation variables, program variables
 * and timers. Every query reads the installation anew, so it reflects the installation at call
 * time and gives no installation variables or features when nothing is under way.
 */
package com.ur.view.variables.infrastructure;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptGenerator;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.Optional;
import com.ur.util.Predicate;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.core.VariableSet;
import com.ur.view.variables.domain.InstallationVariables;
import com.ur.view.variables.domain.VariableLookupService;

import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.program.EntityFactory;
import gui.program.TimerScriptGeneration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Finds variables, installation variables and features through the naming service and the installation under way, and writes
 * their preamble declarations.
 */
@Singleton
public class VariableLookupServiceImpl implements VariableLookupService {

    /**
     * The name of the timer-counting script thread; it is passed with TIMER_THREAD_HANDLE to
     * runThread once at least one timer is declared.
     */
    static final String TIMER_THREAD = "Timer_Thread";
    static final String TIMER_THREAD_HANDLE = "timer_thread";

    private final NamingService namingService;
    private final UnderwayInstallationProvider underwayInstallationProvider;
    /**
     * A provider, so the entity factory is fetched only when a feature variable is made.
     */
    private final Provider<EntityFactory> entityFactory;

    @Inject
    public VariableLookupServiceImpl(NamingService namingService, UnderwayInstallationProvider underwayInstallationProvider,
            Provider<EntityFactory> entityFactory) {
        this.namingService = namingService;
        this.underwayInstallationProvider = underwayInstallationProvider;
        this.entityFactory = entityFactory;
    }

    /**
     * The registered variables, then a reference to each installation variable and a feature variable for each variable
     * feature that no registered variable names yet.
     */
    @Override
    @Deprecated
    public VariableSet getAllProgramAndInstallationVariables() {
        // A LinkedHashSet, so registered variables come first in naming-service order and entries
        // equal to one already added are dropped.
        VariableSet result = new VariableSet();
        Set<String> installationNames = new LinkedHashSet<String>();
        Set<String> featureNames = new LinkedHashSet<String>();
        for (NamedEntity each : namingService.getAllEntities().getFilteredCollection()) {
            if (each instanceof Variable) {
                result.add((Variable) each);
                // Names already covered are kept in two sets: references to installation variables
                // in one, and registered variables that are neither references nor program
                // variables in the other.
                if (each instanceof InstallationVariableReference) {
                    installationNames.add(each.getName());
                } else if (!(each instanceof ProgramVariable)) {
                    featureNames.add(each.getName());
                }
            }
        }
        for (InstallationVariable each : installationVariables()) {
            // Set.add returns false for a name already in the set, so an installation variable
            // that already has a registered reference, or that repeats a name, gets no second one;
            // a registered reference "speed" and installation variables "speed" and "count" add a
            // reference only for "count".
            if (installationNames.add(each.getName())) {
                result.add(new InstallationVariableReference(each.getName(), namingService));
            }
        }
        for (GeomFeature each : features()) {
            // Only features marked as variables get a feature variable, at most one per name, and
            // none when a registered variable of the second set has that name.
            if (each.isVariable() && featureNames.add(each.getName())) {
                result.add(entityFactory.get().createGeomFeatureVariable(each.getName()));
            }
        }
        return result;
    }

    /**
     * The first variable with the name, or null when there is none.
     */
    @Override
    @Deprecated
    public Variable variableByName(String name) {
        for (NamedEntity each : getVariablesByName(name)) {
            // Returns on the first pass, so the order of the combined set decides: a registered
            // variable wins over a later reference or feature variable with the same name.
            return (Variable) each;
        }
        return null;
    }

    /**
     * Null when no feature of the installation has the name.
     */
    @Override
    public GeomFeature featureByName(String name) {
        SetupFeatureContainerNode container = featureContainer();
        // No container means no feature can match.
        return container == null ? null : container.getFeatureByName(name);
    }

    /**
     * One name per feature, sub-features included, in the order of the feature tree.
     */
    @Override
    public Collection<String> getFeatureNames() {
        Set<String> result = new LinkedHashSet<String>();
        for (GeomFeature each : features()) {
            // Features with the same name give one entry, kept where it first appeared.
            result.add(each.getName());
        }
        return result;
    }

    /**
     * All features with the name; linked features share one.
     */
    @Override
    public Collection<NamedEntity> getAllGeomFeaturesByName(String name) {
        List<NamedEntity> result = new ArrayList<NamedEntity>();
        for (GeomFeature each : features()) {
            if (name.equals(each.getName())) {
                result.add(each);
            }
        }
        return result;
    }

    @Override
    public Collection<NamedEntity> getAllNamedEntities() {
        // The IdentityHashMap drops repeats by reference, not by equals, so one object found in
        // two sources appears once while two distinct equal objects both stay; the order is naming
        // service, then installation variables, then features.
        Map<NamedEntity, Boolean> result = new IdentityHashMap<NamedEntity, Boolean>();
        List<NamedEntity> ordered = new ArrayList<NamedEntity>();
        List<NamedEntity> all = new ArrayList<NamedEntity>(namingService.getAllEntities().getFilteredCollection());
        all.addAll(installationVariables());
        all.addAll(features());
        for (NamedEntity each : all) {
            if (result.put(each, Boolean.TRUE) == null) {
                ordered.add(each);
            }
        }
        return ordered;
    }

    @Override
    public Collection<NamedEntity> getVariablesByName(final String name) {
        // Each by-name query builds the whole combined set again and filters it.
        return getVariablesByPredicate(new Predicate<Variable>() {
            @Override
            public boolean test(Variable variable) {
                return name.equals(variable.getName());
            }
        });
    }

    @Override
    public Collection<NamedEntity> getVariablesByNameAndType(final String name, final Class<? extends Variable> type) {
        return getVariablesByPredicate(new Predicate<Variable>() {
            @Override
            public boolean test(Variable variable) {
                // isInstance matches subclasses of the type as well.
                return type.isInstance(variable) && name.equals(variable.getName());
            }
        });
    }

    @Override
    public Collection<NamedEntity> getVariablesByType(Class<? extends Variable> type) {
        return getVariablesByPredicate(new Predicate.ByType<Variable>(type));
    }

    @Override
    public Collection<NamedEntity> getVariablesByPredicate(Predicate<Variable> predicate) {
        List<NamedEntity> result = new ArrayList<NamedEntity>();
        // Results keep the order of the combined set.
        for (Variable each : getAllProgramAndInstallationVariables()) {
            if (predicate.test(each)) {
                result.add(each);
            }
        }
        return result;
    }

    @Override
    public Collection<NamedEntity> getInstallationVariablesByName(String name) {
        Map<NamedEntity, Boolean> seen = new IdentityHashMap<NamedEntity, Boolean>();
        List<NamedEntity> result = new ArrayList<NamedEntity>();
        // Installation variables of the installation under way come first, then the entities the
        // naming service holds under the name; the identity check keeps an object found in both
        // only once.
        List<NamedEntity> candidates = new ArrayList<NamedEntity>(installationVariables());
        candidates.addAll(namingService.getEntitiesWithName(name));
        for (NamedEntity each : candidates) {
            // Only entities that are installation variables with exactly this name are kept; the
            // naming service's other entities of that name are skipped.
            if (each instanceof InstallationVariable && name.equals(each.getName()) && seen.put(each, Boolean.TRUE) == null) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * A variable is itself; an installation variable is given as a reference by its name.
     */
    @Override
    public Optional<Variable> getVariableFromNamedEntity(NamedEntity namedEntity) {
        // Tested before InstallationVariable, so an entity that is both is returned as itself.
        if (namedEntity instanceof Variable) {
            return Optional.of((Variable) namedEntity);
        }
        if (namedEntity instanceof InstallationVariable) {
            // A new reference on each call, which looks the variable up by its name through the
            // naming service.
            return Optional.<Variable>of(new InstallationVariableReference(namedEntity.getName(), namingService));
        }
        return Optional.empty();
    }

    @Override
    public ScriptWriter generatePreambleScript(ScriptWriter writer, ScriptGenerator generator, Class<?> variableClass,
            boolean includeInstallationVariables, boolean includeGlobalVariables) {
        // Turns the class into a type predicate; ProgramVariable.class accepts program variables
        // and their subclasses.
        return generatePreambleScript(writer, generator, new Predicate.ByType<Variable>(variableClass), includeInstallationVariables,
                includeGlobalVariables);
    }

    /**
     * Installation variables are written as they are (the predicate does not apply to them). With includeGlobalVariables, each
     * program variable of the generator's program that the predicate accepts is declared, without it only those that start
     * with a value: a timer as 0 with its counting flag
     * False and one thread that adds the step time to every counting timer, any other variable with its current value
     * ("global name = expression"); a variable without a value is left to its first assignment.
     */
    @Override
    public ScriptWriter generatePreambleScript(ScriptWriter writer, ScriptGenerator generator, Predicate<Variable> variablePredicate,
            boolean includeInstallationVariables, boolean includeGlobalVariables) {
        if (includeInstallationVariables) {
            // Installation variables are declared first, by their component, and only when the
            // installation under way has that component.
            InstallationVariables variables = installationVariablesComponent();
            if (variables != null) {
                variables.generatePreambleScript(writer);
            }
        }
        List<String> timers = new ArrayList<String>();
        for (ProgramVariable each : programVariables(generator)) {
            // && binds tighter than ||, so a variable is skipped when the predicate rejects it, or
            // when global variables are excluded and it has no initial expression.
            if (!variablePredicate.test(each) || !includeGlobalVariables && !each.hasInitExpression()) {
                continue;
            }
            String scriptName = each.getScriptName();
            // A timer is declared as 0 with its counting flag False whatever expression it has,
            // and its script name is collected for the counting thread.
            if (each.getProperties().containsKey(ProgramVariable.PROPERTY_TIMER_VARIABLE)) {
                writer.globalVariable(scriptName, "0");
                writer.globalVariable(TimerScriptGeneration.getTimerIsCountingVariableName(scriptName), "False");
                timers.add(scriptName);
            } else if (each.hasExpression()) {
                writer.globalVariable(scriptName, each.getExpression().getScriptCodeText());
            }
        }
        // For timers t1 and t2 this writes a thread Timer_Thread that loops forever: for each
        // timer, if its counting flag is set, add get_steptime() to it, then sync(); the end after
        // each if closes it, the last two ends close the loop and the thread definition, and the
        // thread is then started under the handle.
        if (!timers.isEmpty()) {
            writer.defineThread(TIMER_THREAD);
            writer.whileTrue();
            for (String each : timers) {
                writer.ifCondition(TimerScriptGeneration.getTimerIsCountingVariableName(each));
                writer.assign(each, each + " + get_steptime()");
                writer.end();
            }
            // One sync() per pass makes the loop advance once per controller step, matching the
            // step time added to each timer.
            writer.sync();
            writer.end();
            writer.end();
            writer.runThread(TIMER_THREAD_HANDLE, TIMER_THREAD);
        }
        return writer;
    }

    /**
     * The program variables of the generator's program tree, one per script name, in tree order; when the generator is no
     * program node, the program variables the naming service holds.
     */
    private Collection<ProgramVariable> programVariables(ScriptGenerator generator) {
        Collection<NamedEntity> entities;
        // A program node gives the entities of its own subtree; any other generator falls back to
        // everything the naming service holds.
        if (generator instanceof AbstractProgramNode) {
            entities = ((AbstractProgramNode) generator).getProgramEntitiesInSubtree(new NamedEntityCollection()).getFilteredCollection();
        } else {
            entities = namingService.getAllEntities().getFilteredCollection();
        }
        Map<String, ProgramVariable> result = new LinkedHashMap<String, ProgramVariable>();
        for (NamedEntity each : entities) {
            // Undefined program variables are left out, and the first variable met for a script
            // name wins, so a variable repeated across the tree is declared once.
            if (each instanceof ProgramVariable && !((ProgramVariable) each).isUndefined()) {
                ProgramVariable variable = (ProgramVariable) each;
                if (!result.containsKey(variable.getScriptName())) {
                    result.put(variable.getScriptName(), variable);
                }
            }
        }
        return result.values();
    }

    private InstallationVariables installationVariablesComponent() {
        Installation installation = underwayInstallationProvider.getUnderwayInstallation();
        // Null when nothing is under way or it lacks the component; callers treat both as having
        // no installation variables.
        return installation == null ? null : installation.getComponent(InstallationVariables.class);
    }

    private Collection<InstallationVariable> installationVariables() {
        InstallationVariables variables = installationVariablesComponent();
        return variables == null ? Collections.<InstallationVariable>emptyList() : variables.getInstallationVariables();
    }

    private SetupFeatureContainerNode featureContainer() {
        Installation installation = underwayInstallationProvider.getUnderwayInstallation();
        return installation == null ? null : installation.getComponent(SetupFeatureContainerNode.class);
    }

    private List<GeomFeature> features() {
        SetupFeatureContainerNode container = featureContainer();
        // Empty when there is no feature container, so loops over features simply do nothing.
        return container == null ? Collections.<GeomFeature>emptyList() : container.getAllGeomFeatures();
    }
}

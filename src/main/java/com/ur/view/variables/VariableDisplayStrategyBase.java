/*
 * Removes unwanted names from a variable map shown to the user. The names come from two cached
 * lists: waypoint names supplied by the subclass, and timer "is counting" variable names found by
 * walking the program tree. Both lists are rebuilt only when a program goes from STOPPED to
 * PLAYING, so filterVariables does no tree walk per update. Before any program has started, both
 * lists are empty and nothing is filtered.
 */
package com.ur.view.variables;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ur.polyscope.program.ProgramStateListener;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.util.event.EventNotificationService;

import gui.installation.services.ProgramLookupService;
import gui.program.ProgramRootNode;
import gui.program.TimerNode;
import gui.program.TimerScriptGeneration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class VariableDisplayStrategyBase implements VariableDisplayStrategy {
    /**
     * Refilled from getFilteredNames(false) on each program start; filterVariables only reads it.
     */
    private List<String> waypointNames = new ArrayList<String>();

    private List<String> timerVariableNamesForFiltering = new ArrayList<String>();

    protected ProgramLookupService programLookupService;

    protected VariableDisplayStrategyBase(ProgramLookupService programLookupService) {
        this.programLookupService = programLookupService;

        // Wait until the current program has been started before we make any attempt to access it
        EventNotificationService.register(this, ProgramStateListener.class, new ProgramStateListener() {
            @Override
            public void programStateChanged(ProgramState oldState, ProgramState newState) {
                // When a program starts playing, populate the list of waypoint and timer names for filtering
                // (so that they don't have to be queried for each variable update)
                if (oldState == ProgramState.STOPPED && newState == ProgramState.PLAYING) {
                    waypointNames.clear();
                    // The meaning of the boolean argument is defined by the subclass's
                    // implementation.
                    waypointNames.addAll(getFilteredNames(false));

                    timerVariableNamesForFiltering.clear();
                    timerVariableNamesForFiltering.addAll(getTimerVariableNamesForFiltering());
                }
            }
        });
    }

    @Override
    public Map<String, String> filterVariables(Map<String, String> variables, boolean showWaypoints) {
        // Only the keys are matched against the names to filter out
        Set<String> filteredNames = new HashSet<String>();
        // Example: showWaypoints false, waypointNames [a], timer names [t]; filteredNames becomes
        // {a, t}, and a map {a, b, t} is returned as {b}.
        if (!showWaypoints) {
            filteredNames.addAll(waypointNames);
        }

        filteredNames.addAll(timerVariableNamesForFiltering);

        // Guava's filterEntries returns a live view over the given map, not a copy. Changes to
        // that map show through, and putting a filtered key into the view throws
        // IllegalArgumentException.
        return Maps.filterEntries(variables, new Predicate<Map.Entry<String, String>>() {
            @Override
            public boolean apply(Map.Entry<String, String> entry) {
                return !filteredNames.contains(entry.getKey());
            }
        });
    }

    protected abstract List<String> getFilteredNames(boolean waypointNames);

    private List<String> getTimerVariableNamesForFiltering() {
        List<String> result = Lists.newArrayList();

        // With no program root, the method returns an empty list.
        ProgramRootNode programRootNode = programLookupService.getProgramRootNode();

        if (programRootNode != null) {
            Enumeration e = programRootNode.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                Object node = e.nextElement();
                if (node instanceof TimerNode) {
                    String name = ((TimerNode) node).getVariableName();
                    // Each TimerNode adds the derived counting-variable name, not its own variable
                    // name.
                    result.add(TimerScriptGeneration.getTimerIsCountingVariableName(name));
                }
            }

            return result;
        }

        return result;
    }
}

/*
 * Names the variables that the variables display should hide. With waypoints hidden and a program
 * loaded, it walks the program tree breadth-first and gives one pose-variable name per waypoint
 * node; otherwise it hides nothing.
 */
package com.ur.view.variables;

import gui.installation.services.ProgramLookupService;
import gui.program.ProgramRootNode;
import gui.program.position.WaypointNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hides the waypoints' pose variables ("name_p") of the loaded program unless waypoints are shown.
 */
@Singleton
public class WaypointVariableDisplayStrategy extends VariableDisplayStrategyBase {

    @Inject
    public WaypointVariableDisplayStrategy(ProgramLookupService programLookupService) {
        super(programLookupService);
    }

    @Override
    protected List<String> getFilteredNames(boolean showWaypoints) {
        List<String> names = new ArrayList<String>();
        ProgramRootNode program = programLookupService.getProgramRootNode();
        if (showWaypoints || program == null) {
            // An empty list hides nothing; this is the result when waypoints are shown or no
            // program is loaded.
            return names;
        }
        for (Enumeration<?> e = program.breadthFirstEnumeration(); e.hasMoreElements(); ) {
            Object node = e.nextElement();
            if (node instanceof WaypointNode) {
                // A waypoint named Waypoint_1 yields "Waypoint_1_p"; two waypoints with the same
                // name add that name twice.
                names.add(((WaypointNode) node).getName() + "_p");
            }
        }
        return names;
    }
}

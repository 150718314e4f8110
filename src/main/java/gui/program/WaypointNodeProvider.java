/*
 * Supplies waypoint nodes. While a program is loading, or while a ContributableProgramNode clone
 * is in progress, it hands out the null-object waypoint from NullWaypointProvider. Otherwise it
 * creates a fresh node through EntityFactory. The named overload also makes a suggested name
 * unique through the naming service, but only for a freshly created node. All collaborators come
 * in through the constructor and are held in final fields.
 */
package gui.program;

import com.ur.polyscope.program.ProgramLoadingContext;
import com.ur.polyscope.program.nodes.waypoint.WaypointNode;
import com.ur.polyscope.viewfacade.naming.NamingService;

import gui.program.position.NullWaypointProvider;

import javax.inject.Inject;

/**
 * The interface shares this class's simple name, so it must be written fully qualified.
 */
public class WaypointNodeProvider implements com.ur.polyscope.program.nodes.waypoint.WaypointNodeProvider {

    private final NullWaypointProvider nullWaypointProvider;
    private final ProgramLoadingContext programLoadingContext;
    private final EntityFactory entityFactory;
    private final NamingService namingService;

    @Inject
    public WaypointNodeProvider(NullWaypointProvider nullWaypointProvider, ProgramLoadingContext programLoadingContext,
                                EntityFactory entityFactory, NamingService namingService) {
        this.nullWaypointProvider = nullWaypointProvider;
        this.programLoadingContext = programLoadingContext;
        this.entityFactory = entityFactory;
        this.namingService = namingService;
    }

    @Override
    public WaypointNode get() {
        WaypointNode waypointNode;
        if (useNullObjectProgramNodeFactory()) {
            waypointNode = nullWaypointProvider.get();
        } else {
            waypointNode = entityFactory.createWaypointNode();
        }

        return waypointNode;
    }

    public WaypointNode get(String suggestedName)
    {
        WaypointNode waypointNode;
        if (useNullObjectProgramNodeFactory()) {
            waypointNode = nullWaypointProvider.get();
        } else {
            waypointNode = entityFactory.createWaypointNode();
            // A null suggestion keeps the factory's default name, and in the null-object branch
            // the suggestion is ignored.
            if (suggestedName != null) {
                // The uniqueness key is the gui.program.position WaypointNode class, the same key
                // UpdateReservedNameIntercepter uses, so both draw names from one pool.
                String uniqueName = namingService.makeUniqueName(gui.program.position.WaypointNode.class, suggestedName);
                waypointNode.setName(uniqueName);
            }
        }

        return waypointNode;
    }

    private boolean useNullObjectProgramNodeFactory() {
        // Either condition alone is enough to switch to the null-object waypoint.
        return programLoadingContext.isLoading() || ContributableProgramNode.isCloning();
    }
}

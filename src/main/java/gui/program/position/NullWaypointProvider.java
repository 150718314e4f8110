package gui.program.position;

/**
 * Makes the waypoints used while a program loads or a node is cloned: nodes that take no variable
 * and that visitors pass by.
 */
public interface NullWaypointProvider {

    WaypointNode get();
}

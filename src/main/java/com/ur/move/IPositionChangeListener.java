package com.ur.move;

/**
 * Told when a position it subscribed to changes.
 */
public interface IPositionChangeListener {

    void positionHasChanged();
}

package com.ur.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * A robot position: joint angles and the tool pose they give. Tells its listeners when it changes.
 */
public abstract class Position {

    /**
     * Not written with the position; made again on first use after reading.
     */
    private transient List<IPositionChangeListener> listeners;

    public abstract JointPositionVector getJointPositionVector();

    public abstract Point3d getToolPosition();

    public abstract Point3d getToolAxisAngle();

    /**
     * The pose of the output flange, without the tool offset; null when it can't be worked out.
     */
    public abstract Pose6d getOutputFlangePose();

    public abstract boolean isUndefined();

    @Override
    public abstract Position clone();

    /**
     * Subscribing the same listener twice keeps one subscription.
     */
    public void subscribeForChanges(IPositionChangeListener listener) {
        if (!getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public void unsubscribeForChanges(IPositionChangeListener listener) {
        getListeners().remove(listener);
    }

    /**
     * Tells every subscribed listener that this position changed. Works on a copy, so a listener
     * may unsubscribe while it is told.
     */
    protected void notifyListeners() {
        for (IPositionChangeListener listener : new ArrayList<IPositionChangeListener>(getListeners())) {
            listener.positionHasChanged();
        }
    }

    private List<IPositionChangeListener> getListeners() {
        if (listeners == null) {
            listeners = new ArrayList<IPositionChangeListener>();
        }
        return listeners;
    }
}

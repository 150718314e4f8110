package com.ur.polyscope.visualizer.geom;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.scriptconverter.ScriptConverter;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.j3d.Transform3D;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * A geometric feature of the installation (base, tool, point, line, plane, ...): a named node of
 * the feature tree whose pose in base coordinates is a transform.
 */
public abstract class GeomFeature extends DefaultMutableTreeNode implements NamedEntity, SpatialFeature {

    private UUID id = UUID.randomUUID();
    private String name;
    private boolean isVariable;
    private Transform3D transform = new Transform3D();
    /**
     * Not persisted; a loaded feature starts without listeners.
     */
    private transient List<GeomFeatureChangedListener> listeners;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A change of an existing name is told to every GeomFeatureObserver on the event bus.
     */
    @Override
    public void setName(String name) {
        final String oldName = this.name;
        this.name = name;
        if (oldName != null && !oldName.equals(name)) {
            EventNotificationService.notify(GeomFeatureObserver.class, new NotificationStrategy<GeomFeatureObserver>() {
                @Override
                public void notify(GeomFeatureObserver observer) {
                    observer.featureRenamed(GeomFeature.this, oldName);
                }
            });
        }
    }

    @Override
    public boolean isVariable() {
        return isVariable;
    }

    /**
     * With publish set, the change is told to the listeners as a change of the feature.
     */
    public void setIsVariable(boolean isVariable, boolean publish) {
        this.isVariable = isVariable;
        if (publish) {
            publishTransformChanges();
        }
    }

    /**
     * A copy, so changing it does not move the feature.
     */
    public Transform3D getTransform() {
        return new Transform3D(transform);
    }

    public Matrix3d getTransformRotation() {
        Matrix3d rotation = new Matrix3d();
        transform.getRotationScale(rotation);
        return rotation;
    }

    public void setNewTransform(Transform3D newTransform) {
        transform = new Transform3D(newTransform);
    }

    /**
     * The feature's pose in script: its variable when it is one, else its pose as a literal.
     */
    public String getScriptCode() {
        if (isVariable()) {
            return ScriptConverter.toScriptCode(getName(), false);
        }
        return getPoseScriptCode();
    }

    /**
     * The feature's pose as a literal.
     */
    public String getPoseScriptCode() {
        Vector3d pos = Pose6dTransformUtils.getPos(getTransform());
        Vector3d rot = Pose6dTransformUtils.getRot(getTransform());
        return "p[" + pos.x + ", " + pos.y + ", " + pos.z + ", " + rot.x + ", " + rot.y + ", " + rot.z + "]";
    }

    /**
     * Computes the transform again from what the feature is made of.
     */
    public abstract void recalculateTransform();

    /**
     * True while the feature has not been taught a pose.
     */
    public boolean isUndefined() {
        return false;
    }

    public void addGeomFeatureChangedListener(GeomFeatureChangedListener listener) {
        getListeners().add(listener);
    }

    public void removeGeomFeatureChangedListener(GeomFeatureChangedListener listener) {
        getListeners().remove(listener);
    }

    /**
     * Tells this feature's own listeners, then every GeomFeatureChangedListener and
     * GeomFeatureObserver on the event bus.
     */
    protected void publishTransformChanges() {
        for (GeomFeatureChangedListener each : getListeners()) {
            each.transformHasChanged(this);
        }
        EventNotificationService.notify(GeomFeatureChangedListener.class, new NotificationStrategy<GeomFeatureChangedListener>() {
            @Override
            public void notify(GeomFeatureChangedListener listener) {
                listener.transformHasChanged(GeomFeature.this);
            }
        });
        EventNotificationService.notify(GeomFeatureObserver.class, new NotificationStrategy<GeomFeatureObserver>() {
            @Override
            public void notify(GeomFeatureObserver observer) {
                observer.featureChanged(GeomFeature.this);
            }
        });
    }

    private List<GeomFeatureChangedListener> getListeners() {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<GeomFeatureChangedListener>();
        }
        return listeners;
    }

    /**
     * The same feature, or a copy of it: a feature with the same id and name.
     */
    @Override
    public boolean sameAs(NamedEntity entityToCompareTo) {
        if (this == entityToCompareTo) {
            return true;
        }
        if (!(entityToCompareTo instanceof GeomFeature)) {
            return false;
        }
        GeomFeature other = (GeomFeature) entityToCompareTo;
        return id.equals(other.id) && getName() != null && getName().equals(other.getName());
    }

    @Override
    public String toString() {
        return getName();
    }
}

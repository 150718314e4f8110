package gui.geom;

import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;

import javax.media.j3d.Transform3D;

/**
 * A feature the user can jog the robot in and whose axes the 3D view can show; the view features
 * (base, camera) also place the camera of the 3D view.
 */
public abstract class JoggableGeomFeature extends ViewableGeomFeature {

    private boolean joggableEnabled = true;
    private boolean persistedIsVariable = false;
    private transient Transform3D cameraTransform = new Transform3D();

    public boolean isJoggableEnabled() {
        return joggableEnabled;
    }

    public void setJoggableEnabled(boolean joggableEnabled) {
        this.joggableEnabled = joggableEnabled;
    }

    /**
     * Whether the feature is a variable as the installation file keeps it; a loaded feature is a
     * variable when this is set.
     */
    public boolean getPersistedIsVariable() {
        return persistedIsVariable;
    }

    public void setPersistedIsVariable(boolean persistedIsVariable) {
        this.persistedIsVariable = persistedIsVariable;
    }

    /**
     * Computes the transform again and tells the listeners, then does the same for the line or
     * plane made from this feature.
     */
    public void environmentChange() {
        recalculateTransform();
        publishTransformChanges();
        if (getParent() instanceof JoggableGeomFeature) {
            ((JoggableGeomFeature) getParent()).environmentChange();
        }
    }

    /**
     * Moves the camera by the given steps; a feature that places no camera ignores it.
     */
    public void moveView(double deltaDistance, double deltaX, double deltaY) {
    }

    /**
     * Puts the camera back where the robot configuration places it; a feature that places no
     * camera ignores it.
     */
    public void resetView() {
    }

    public Transform3D getCameraTransform() {
        return new Transform3D(cameraTransform);
    }

    protected void setNewCameraTransform(Transform3D newCameraTransform) {
        cameraTransform = new Transform3D(newCameraTransform);
    }

    /**
     * Hands the camera transform to the 3D view, when there is one.
     */
    protected void publishViewChanges() {
        if (programVisualization != null) {
            programVisualization.setViewTransform(getCameraTransform());
        }
    }
}
